/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * The power that a node draws now, in watts.
 */
public class InstantaneousPowerData {
    public int data;
}
