/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

/**
 * Receives the response to an asynchronous request, or in ctx.error why none came.
 */
public interface SnmpGetResponseListener {
    void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx);
}
