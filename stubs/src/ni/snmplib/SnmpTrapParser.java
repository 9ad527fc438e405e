/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;

/**
 * A raw SNMP v1 trap message, decoded: its trap types, agent address and variable bindings.
 */
public class SnmpTrapParser extends SnmpPayloadRespBase {

    public SnmpTrapParser(byte[] raw) throws IOException {
        super(decode(raw));
    }

    /**
     * The message is a sequence of version, community and the trap PDU.
     */
    private static PDUv1 decode(byte[] raw) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(raw));
        BER.MutableByte type = new BER.MutableByte();
        BER.decodeHeader(in, type);
        BER.decodeInteger(in, type);
        BER.decodeString(in, type);
        PDUv1 pdu = new PDUv1();
        pdu.decodeBER(in);
        return pdu;
    }

    public int getGenericTrap() {
        return ((PDUv1) pdu).getGenericTrap();
    }

    public int getSpecificTrap() {
        return ((PDUv1) pdu).getSpecificTrap();
    }

    public String getAgentAddr() {
        return ((PDUv1) pdu).getAgentAddress().toString();
    }
}
