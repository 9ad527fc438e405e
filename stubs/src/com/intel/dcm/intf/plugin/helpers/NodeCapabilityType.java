/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Capabilities of a node, events among them.
 */
public enum NodeCapabilityType {
    INSTANT_POWER,
    REAL_TIME_MONITORING,
    OUTLET_STATE_CONTROL,
    OUTLET_STATE_MONITORING,
    REAL_TIME_OUTLET_MONITORING,
    PDU_HIGH_LOAD_EVENT,
    PDU_LOW_LOAD_EVENT,
    PDU_OVERLOAD_EVENT,
    PDU_OUTLET_ON_EVENT,
    PDU_OUTLET_OFF_EVENT,
    PDU_OUTLET_LOW_LOAD,
    PDU_OUTLET_HIGH_LOAD,
    PDU_OUTLET_OVERLOAD
}
