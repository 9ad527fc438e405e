/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A range of sampling periods that a node accepts.
 */
public class SamplingPeriod {
    public int minVal;
    public int maxVal;
}
