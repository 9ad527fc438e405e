/*
 * Wraps one SNMP v1 or v3 client for a single device and checks a connected flag before each
 * request. A caller first calls one setParam overload, which fixes the version and builds the
 * matching client, then start; any request made while stopped throws
 * PluginInitializationException. getNext and set are asynchronous and deliver the response to a
 * listener together with a CallbackContext. synGet blocks and returns the response. walk runs
 * synchronously and passes its result to a NodeCommEventHandler.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.SnmpAlgorithm;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.io.IOException;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpV1Impl;
import ni.snmplib.SnmpV1PayloadReq;
import ni.snmplib.SnmpV3Impl;
import ni.snmplib.SnmpV3PayloadReq;

import org.snmp4j.smi.VariableBinding;

public class SnmpSession {

    private SnmpV1Impl v1;
    private SnmpV3Impl v3;
    /**
     * Set to 1 or 3 by setParam; requests only test for 1, so any other value sends them through
     * the v3 client.
     */
    protected int version;
    
    /**
     * Only clears the flag; the clients and their settings are kept, so start resumes requests
     * without calling setParam again.
     */
    public void stop(){
        this.state = false;
    }
    
    public void start(){
        this.state = true;
    }
    
    /**
     * Starts false, so a new session rejects every request until start is called.
     */
    private boolean state = false;

    /**
     * Replaces the v1 client and switches the version to 1; a v3 client built earlier is left in
     * place but no longer used.
     */
    public void setParam(String ipAddress, String communityString, int snmpTimeout)
            throws IOException {
        this.version = 1;
        v1 = new SnmpV1Impl();
        v1.setTimeout(snmpTimeout);
        v1.setAddress(ipAddress);
        v1.setCommunity(communityString);
    }

    public void setParam(String ipAddress, String user,
            SnmpAlgorithm authAlg, String authPass,
            SnmpAlgorithm privAlg, String privPass, int snmpTimeout)
            throws PluginInitializationException, IOException, SnmpCommunicationException, PluginIllegalArgumentException {
        
        // security level: 0 = no auth/no priv, 1 = auth/no priv, 2 = auth/priv
        byte secLevel;
        this.version = 3;
        v3 = new SnmpV3Impl();
        v3.setTimeout(snmpTimeout);
        v3.setAddress(ipAddress);

        // Derives the security level: both passwords give 2, an auth password alone gives 1, and
        // neither gives 0.
        if (authPass != null) {//auth OK
            if (privPass != null) {
                secLevel = 2;
            } else {
                secLevel = 1;
            }
        } else {//auth NG
            if (privPass != null) {
                // By the time this throws, version is already 3 and v3 holds a new client with no
                // security parameters set.
                throw new PluginInitializationException(
                        "Auth[" + authPass
                        + "]and Priv[******]are mismatch");
            } else {
                secLevel = 0;
            }
        }

        v3.setUSMParam(secLevel, user, authAlg, authPass, privAlg, privPass);
    }

    public void getNext(int[] OID, SnmpGetResponseListener listener, CallbackContext context) throws PluginInitializationException,
             IOException {
        if (!this.state) {
            throw new PluginInitializationException(
                    "node is on disconnect mode, please connect first");
        }
        if (version == 1) {
            SnmpV1PayloadReq req = new SnmpV1PayloadReq();
            req.addVar(OID);
            // The listener is called later with the context as the transmit context's user object,
            // which is how the callbacks find their handler and node.
            v1.asynGetNext(req, listener, context);
        } else {
            SnmpV3PayloadReq req = new SnmpV3PayloadReq();
            req.addVar(OID);
            v3.asynGetNext(req, listener, context);
        }
    }

    /**
     * Puts every OID in a single request, so one response carries all the bindings; the callbacks
     * rely on this by looping over the variables and matching OID prefixes.
     */
    public void getNext(int[][] OID, SnmpGetResponseListener listener, CallbackContext context) throws PluginInitializationException,
             IOException {
        if (!this.state) {
            throw new PluginInitializationException(
                    "node is on disconnect mode, please connect first");
        }
        if (version == 1) {
            SnmpV1PayloadReq req = new SnmpV1PayloadReq();
            for (int i = 0; i < OID.length; i++) {
                req.addVar(OID[i]);
            }
            v1.asynGetNext(req, listener, context);
        } else {
            SnmpV3PayloadReq req = new SnmpV3PayloadReq();
            for (int i = 0; i < OID.length; i++) {
                req.addVar(OID[i]);
            }
            v3.asynGetNext(req, listener, context);
        }
    }

    /**
     * Unlike getNext, this calls the client's get and waits for it. Errors surface as exceptions
     * thrown to the caller instead of reaching a listener.
     */
    public SnmpPayloadRespBase synGet(int[][] OID) throws PluginInitializationException,
             IOException, SnmpCommunicationException {
        if (!this.state) {
            throw new PluginInitializationException(
                    "node is on disconnect mode, please connect first");
        }
        if (version == 1) {
            SnmpV1PayloadReq req = new SnmpV1PayloadReq();
            for (int i = 0; i < OID.length; i++) {
                req.addVar(OID[i]);
            }
            return v1.get(req);
        } else {
            SnmpV3PayloadReq req = new SnmpV3PayloadReq();
            for (int i = 0; i < OID.length; i++) {
                req.addVar(OID[i]);
            }
            return v3.get(req);
        }
    }
    
    
    /**
     * The binding carries both the target OID and the new value; the result reaches the listener,
     * such as SetOutletStateCallback, asynchronously.
     */
    public void set(VariableBinding vb,SnmpGetResponseListener listener, CallbackContext context) throws PluginInitializationException,
             IOException {
        if (!this.state) {
            throw new PluginInitializationException(
                    "node is on disconnect mode, please connect first");
        }
        if (version == 1) {
            SnmpV1PayloadReq req = new SnmpV1PayloadReq();
            req.addVar(vb);
            v1.asynSet(req, listener,context);
        } else {
            SnmpV3PayloadReq req = new SnmpV3PayloadReq();
            req.addVar(vb);
            v3.asynSet(req, listener,context);
        }
    }
    
    /**
     * The walk runs on the calling thread, and the handler is called with a null error. An
     * exception from the walk propagates to the caller instead of reaching the handler.
     */
    public void walk(VariableBinding vb, NodeCommEventHandler nceh) throws PluginInitializationException,
             IOException {
        if (!this.state) {
            throw new PluginInitializationException(
                    "node is on disconnect mode, please connect first");
        }
        if (version == 1) {
            SnmpV1PayloadReq req = new SnmpV1PayloadReq();
            req.addVar(vb);
            nceh.handleEvent(v1.walk(req,vb.getOid()), null);
        } else {
            SnmpV3PayloadReq req = new SnmpV3PayloadReq();
            req.addVar(vb);
            nceh.handleEvent(v3.walk(req,vb.getOid()), null);
        }
    }

}
