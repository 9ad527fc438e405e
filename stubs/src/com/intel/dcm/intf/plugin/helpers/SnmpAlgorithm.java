/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * SNMP v3 authentication (MD5, SHA) and privacy (DES, AES-128) algorithms.
 */
public enum SnmpAlgorithm {
    MD5,
    SHA,
    DES,
    AES
}
