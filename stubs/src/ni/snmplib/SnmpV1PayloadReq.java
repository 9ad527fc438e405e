/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

/**
 * The variable bindings of one SNMP v1 request.
 */
public class SnmpV1PayloadReq extends SnmpPayloadReqBase {
}
