/* Stand-in for the PDU, a device: a UDP SNMP agent on snmp4j that serves the OID table of a data
 * file. It is not the device's firmware. */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers GET, GETNEXT and SET from its table, on 127.0.0.1 at the port of the system property
 * snmp.port (default 161): v1 with its one community, v3 with its one USM user. A row of the data
 * file is an OID, a type (i INTEGER, s OCTET STRING, x OCTET STRING in hex) and a value.
 */
public class PduAgent implements CommandResponder, Closeable {
    private static final Map<String, OID> PROTOCOLS = Map.of(
            "MD5", AuthMD5.ID, "SHA", AuthSHA.ID, "DES", PrivDES.ID, "AES", PrivAES128.ID);
    private final TreeMap<OID, Variable> table = new TreeMap<>();
    private final OctetString community;
    private final Snmp snmp;

    /**
     * Starts listening. user is empty, or the v3 user, auth algorithm, auth password, priv
     * algorithm and priv password.
     */
    public PduAgent(String dataFile, String community, String... user) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] row = line.trim().split("\\s+", 3);
            if (row.length == 3 && !row[0].startsWith("#")) {
                table.put(new OID(row[0]), row[1].equals("i") ? new Integer32(Integer.parseInt(row[2]))
                        : row[1].equals("x") ? OctetString.fromHexString(row[2], ':') : new OctetString(row[2]));
            }
        }
        this.community = new OctetString(community);
        SecurityProtocols.getInstance().addPredefinedProtocolSet(
                SecurityProtocols.SecurityProtocolSet.maxCompatibility);
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        if (user.length == 5) {
            usm.addUser(new UsmUser(new OctetString(user[0]), PROTOCOLS.get(user[1]), new OctetString(user[2]),
                    PROTOCOLS.get(user[3]), new OctetString(user[4])));
        }
        MessageDispatcher dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(
                new UdpAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("snmp.port", 161))));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    /**
     * A v1 request with another community is not answered. An OID that the table lacks, or a
     * GETNEXT past its end, is answered with noSuchName.
     */
    @Override
    public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null || (event.getMessageProcessingModel() == MPv1.ID
                && !community.equals(new OctetString(event.getSecurityName())))) {
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        for (int i = 0; i < request.size(); i++) {
            VariableBinding vb = request.get(i);
            OID oid = request.getType() == PDU.GETNEXT ? table.higherKey(vb.getOid())
                    : table.containsKey(vb.getOid()) ? vb.getOid() : null;
            if (oid == null) {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(i + 1);
                break;
            } else if (request.getType() == PDU.SET) {
                table.put(oid, vb.getVariable());
            } else {
                response.set(i, new VariableBinding(oid, table.get(oid)));
            }
        }
        event.setProcessed(true);
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            System.err.println("PDU stand-in: no response sent: " + e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        snmp.close();
    }

    /**
     * PduAgent data-file community [user auth-alg auth-pass priv-alg priv-pass]; runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        new PduAgent(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
        System.out.println("PDU stand-in listening on 127.0.0.1:" + Integer.getInteger("snmp.port", 161));
        Thread.currentThread().join();
    }
}
