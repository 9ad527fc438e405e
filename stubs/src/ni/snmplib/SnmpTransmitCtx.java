/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

/**
 * What a request was sent with, handed back with its response: the caller's object, and the
 * error when the request failed.
 */
public class SnmpTransmitCtx {
    public Object userObj;
    public Exception error;
}
