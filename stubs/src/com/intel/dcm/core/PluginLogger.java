/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.core;

/**
 * The host's log for plug-ins.
 */
public class PluginLogger {
    public static void error(String message) {
        System.err.println("ERROR " + message);
    }
}
