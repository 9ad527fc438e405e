/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Names of node properties.
 */
public enum EntityProperty {
    SNMP_ADDRESS,
    SNMP_PROTOCOL,
    SNMP_COMMUNITY_STRING,
    SNMP_USER,
    SNMP_AUTHENTICATION_PASSWORD,
    SNMP_AUTHENTICATION_PROTOCOL,
    SNMP_ENCRYPTION_PASSWORD,
    SNMP_ENCRYPTION_PROTOCOL,
    REQUESTED_TIMEOUT,
    NODE_IDRAC_TYPE,
    BLADE_FORM_FACTOR,
    ASSET_TAG,
    MGMT_CONSOLE_URL,
    IDRAC_TAG,
    FIRMWARE_VERSION,
    MGMT_PROCESSOR_TYPE,
    BMC_GUID,
    OUTLET_NUM,
    PDU_RATING
}
