/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Severity of a platform event.
 */
public enum SeverityLevel {
    CUSTOM
}
