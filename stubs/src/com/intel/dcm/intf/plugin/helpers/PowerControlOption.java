/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A node power control; garladex only names it.
 */
public class PowerControlOption {
}
