/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.AbstractTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * Requests to one SNMP agent over UDP, sent through the one session that init opens. The agent
 * listens on port 161 unless the system property snmp.port names another.
 */
public abstract class SnmpBaseImpl {
    static Snmp snmp;
    static USM usm;
    private UdpAddress address;
    private long timeoutMillis;

    /**
     * Opens the session that all requests use, for v1 and for v3 with its own USM.
     */
    public static void init() throws IOException {
        SecurityProtocols.getInstance().addPredefinedProtocolSet(
                SecurityProtocols.SecurityProtocolSet.maxCompatibility);
        usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        MessageDispatcher dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
        snmp.listen();
    }

    public static void fina() throws IOException {
        snmp.close();
    }

    public void setTimeout(int seconds) {
        timeoutMillis = seconds * 1000L;
    }

    public void setAddress(String host) throws IOException {
        address = new UdpAddress(InetAddress.getByName(host), Integer.getInteger("snmp.port", 161));
    }

    /**
     * A target that holds this version's credentials; its address and timeout are set here.
     */
    protected abstract AbstractTarget<UdpAddress> credentials();

    private AbstractTarget<UdpAddress> target() {
        AbstractTarget<UdpAddress> target = credentials();
        target.setAddress(address);
        target.setTimeout(timeoutMillis);
        return target;
    }

    private static PDU pdu(SnmpPayloadReqBase req, AbstractTarget<UdpAddress> target, int type) {
        PDU pdu = DefaultPDUFactory.createPDU(target, type);
        pdu.addAll(req.variables);
        return pdu;
    }

    /**
     * The error that ended a request: the transport's, or a timeout when no response came.
     */
    private static Exception error(ResponseEvent<?> event) {
        if (event.getError() != null) {
            return event.getError();
        }
        if (event.getResponse() == null) {
            return new SnmpCommunicationException(
                    SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT);
        }
        return null;
    }

    public void asynGetNext(SnmpPayloadReqBase req, SnmpGetResponseListener listener, Object userObj)
            throws IOException {
        send(PDU.GETNEXT, req, listener, userObj);
    }

    public void asynSet(SnmpPayloadReqBase req, SnmpGetResponseListener listener, Object userObj)
            throws IOException {
        send(PDU.SET, req, listener, userObj);
    }

    /**
     * Returns at once; the listener gets the response, or the error in its context, later.
     */
    private void send(int type, SnmpPayloadReqBase req, SnmpGetResponseListener listener, Object userObj)
            throws IOException {
        AbstractTarget<UdpAddress> target = target();
        snmp.send(pdu(req, target, type), target, userObj, new ResponseListener() {
            @Override
            public <A extends Address> void onResponse(ResponseEvent<A> event) {
                ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                SnmpTransmitCtx ctx = new SnmpTransmitCtx();
                ctx.userObj = event.getUserObject();
                ctx.error = error(event);
                listener.onResponse(ctx.error == null ? new SnmpPayloadRespBase(event.getResponse()) : null, ctx);
            }
        });
    }

    /**
     * A GET that waits for the response.
     */
    public SnmpPayloadRespBase get(SnmpPayloadReqBase req) throws IOException, SnmpCommunicationException {
        AbstractTarget<UdpAddress> target = target();
        ResponseEvent<UdpAddress> event = snmp.get(pdu(req, target, PDU.GET), target);
        Exception e = error(event);
        if (e instanceof SnmpCommunicationException) {
            throw (SnmpCommunicationException) e;
        } else if (e != null) {
            throw new IOException(e);
        }
        return new SnmpPayloadRespBase(event.getResponse());
    }

    /**
     * GETNEXT through the subtree under root, which req's binding also names; returns the bindings
     * found, in order.
     */
    public VariableBinding[] walk(SnmpPayloadReqBase req, OID root) throws IOException {
        List<VariableBinding> found = new ArrayList<>();
        for (TreeEvent event : new TreeUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT)).getSubtree(target(), root)) {
            if (event.isError()) {
                throw new IOException(event.getErrorMessage());
            }
            found.addAll(Arrays.asList(event.getVariableBindings()));
        }
        return found.toArray(new VariableBinding[0]);
    }
}
