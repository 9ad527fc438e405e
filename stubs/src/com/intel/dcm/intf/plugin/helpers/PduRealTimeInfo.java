/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

import java.util.Date;

/**
 * One real-time reading of a PDU.
 */
public class PduRealTimeInfo {
    public int totalPower;
    public int pduNumber;
    public PduPhaseInfo[] phases;
    public int outletNumber;
    public PduOutletInfo[] outlets;
    public Date time;

    public PduRealTimeInfo(int totalPower, int pduNumber, PduPhaseInfo[] phases, int outletNumber,
            PduOutletInfo[] outlets, Date time) {
        this.totalPower = totalPower;
        this.pduNumber = pduNumber;
        this.phases = phases;
        this.outletNumber = outletNumber;
        this.outlets = outlets;
        this.time = time;
    }
}
