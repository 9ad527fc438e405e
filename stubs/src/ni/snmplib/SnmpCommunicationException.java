/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

/**
 * A request that the agent did not answer.
 */
public class SnmpCommunicationException extends Exception {
    /**
     * Why the request failed.
     */
    public enum SnmpCommunicationExceptionReason {
        TIME_OUT
    }

    private final SnmpCommunicationExceptionReason reason;

    public SnmpCommunicationException(SnmpCommunicationExceptionReason reason) {
        super("SNMP request failed: " + reason);
        this.reason = reason;
    }

    public SnmpCommunicationExceptionReason getReason() {
        return reason;
    }
}
