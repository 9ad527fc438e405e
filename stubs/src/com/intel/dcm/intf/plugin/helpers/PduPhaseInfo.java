/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Load and voltage of one PDU phase, each to be divided by its divisor.
 */
public class PduPhaseInfo {
    public int load;
    public int voltage;
    public int loadUnitDivisor;
    public int voltageUnitDivisor;
}
