/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Load, power and state of one PDU outlet.
 */
public class PduOutletInfo {
    public int index;
    public int load;
    public int power;
    public String state;
}
