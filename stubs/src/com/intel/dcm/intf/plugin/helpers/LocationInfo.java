/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Location of a node; garladex only names it.
 */
public class LocationInfo {
}
