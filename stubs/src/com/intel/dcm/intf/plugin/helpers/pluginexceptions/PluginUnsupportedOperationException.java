/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * Reported by a plug-in to the host.
 */
public class PluginUnsupportedOperationException extends Exception {
    public PluginUnsupportedOperationException() {
    }
}
