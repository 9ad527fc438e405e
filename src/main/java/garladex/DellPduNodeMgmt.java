/*
 * Drives a power distribution unit over SNMP v1 or v3 for the management, monitoring and PDU
 * plugin interfaces. setProperties validates and stores the connection settings. connect then
 * configures the shared SnmpSession and sends an asynchronous getNext, whose callback classes
 * receive a CallbackContext holding the caller's handler and this instance. The phase field is
 * shared state: 0 means disconnected, and any other value is used as the number of PDU phases, so
 * data requests refuse to run while it is 0. getRealTimePduData builds one flat OID list and
 * splits it into chunks in powerInfo, tracked by getStep and totalGetNumber. Traps are parsed only
 * after registerOnEvents, and most other interface methods report "unsupported" through the
 * handler.
 */
package garladex;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PduOutletInfo;
import com.intel.dcm.intf.plugin.helpers.PduPhaseInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.SeverityLevel;
import com.intel.dcm.intf.plugin.helpers.SnmpAlgorithm;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Properties;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTrapParser;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Most public operations return nothing and report their result or error through the handler's
 * handleEvent; only a few, such as parsePlatformEvent and getOutletPower, return a value directly.
 */
public class DellPduNodeMgmt implements NodeMgmt, NodeMonitoring, PDUMgmt {
    /**
     * Connection settings are written together only at the end of setProperties, after every check
     * has passed; connect reads them each time it configures the session.
     */
    private String protocol;
    private String address;
    private String user;
    private String communityName;
    private String authPass;
    private String privPass;
    private SnmpAlgorithm authAlg;
    private SnmpAlgorithm privAlg;
    /**
     * One session object, created in the constructor, carries every request; connect and snmpInit
     * start it, and disconnect or a failed connect stops it.
     */
    SnmpSession snmp;
    /**
     * A single flag covers all event types, so parsePlatformEvent drops every trap while it is
     * false.
     */
    boolean eventRegistered;
    String modelName;
    /**
     * Passed unchanged to snmp.setParam; it is kept across setProperties calls unless
     * REQUESTED_TIMEOUT is given.
     */
    int snmpTimeout = 2;
    /**
     * 0 marks the node as disconnected; any other value is the phase count used to size phaseInfo
     * and the phase OID loops, and both snmpInit forms set it to 1.
     */
    int phase;
    /**
     * splitToSmallRange resets both: totalGetNumber ends as the number of chunks built, and
     * getStep is the chunk index to request, starting at 0 for the first send.
     */
    int totalGetNumber = 0;
    int getStep = 0;
    /**
     * Both start false, and outlet monitoring takes precedence over outlet state wherever both are
     * tested, in getOutletName and getRealTimePduData.
     */
    Boolean outletStateSupported = false;
    Boolean outletMonitoringSupported = false;
    /**
     * Bounds the port checks in setOutletState and getOutletPower and sets how many outlet OIDs
     * getRealTimePduData builds.
     */
    int outletNumber;
    /**
     * Indexed as [chunk][position within chunk][OID sub-identifiers], filled by splitToSmallRange.
     */
    int[][][] powerInfo;
    /**
     * Result buffers that getRealTimePduData replaces with fresh, pre-indexed entries on every
     * call.
     */
    PduOutletInfo[] outletInfo;
    PduPhaseInfo[] phaseInfo;
    /**
     * The order matters: the address is checked before the protocol, and the protocol branch reads
     * every remaining credential property.
     */
    String[] mandatoryProperties = {
        EntityProperty.SNMP_ADDRESS.toString(),
        EntityProperty.SNMP_PROTOCOL.toString()
    };
    
    /**
     * Returns true when any stored setting would differ from the new one. Any
     * PluginIllegalArgumentException is thrown before the fields are assigned, so a rejected call
     * leaves the previous connection settings unchanged.
     */
    private boolean setProperties(Properties nodeProperties) throws PluginIllegalArgumentException{
        String newAddress = null;
        String newProtocol = null;
        String newCommunityName = null;
        String newUser = null;
        String newAuthPass = null;
        String newPrivPass = null;
        String newAuthProt = null;
        String newPrivProt = null;
        boolean ret = false;
        // A key that is missing, or whose value is null or empty, stops validation with the
        // property name in the message.
        for (String prop : mandatoryProperties) {
            if (!nodeProperties.containsKey(prop)) {
                throw new PluginIllegalArgumentException(prop + " cann't be empty");
            }
            String tmpProp = nodeProperties.getProperty(prop);
            if (tmpProp == null || tmpProp.isEmpty()) {
                throw new PluginIllegalArgumentException(prop + " cann't be empty");
            }
            if (prop.equalsIgnoreCase(EntityProperty.SNMP_ADDRESS.toString())) {
                try {
                    // getByName resolves host names as well as literal addresses. An unresolvable
                    // value throws, and the catch below turns that into "Invalid SNMP Address".
                    InetAddress host = InetAddress.getByName(tmpProp);
                    if (host != null) {
                        newAddress = tmpProp;
                        if (!newAddress.equals(address)) {
                            ret = true;
                        }
                    } else {
                        newAddress = null;
                    }
                } catch (Exception e) {
                    throw new PluginIllegalArgumentException("Invalid SNMP Address");
                }
            } else {
                // Matching ignores case, but the stored value is always the DellConfig constant,
                // so connect's comparisons see one canonical spelling.
                if (tmpProp.equalsIgnoreCase(DellConfig.SnmpV1)) {
                    newProtocol = DellConfig.SnmpV1;
                } else if (tmpProp.equalsIgnoreCase(DellConfig.SnmpV3)) {
                    newProtocol = DellConfig.SnmpV3;
                } else {
                    throw new PluginIllegalArgumentException("Snmp Protocol is invalid");
                }
                if (!newProtocol.equals(protocol)) {
                    ret = true;
                }
                // An empty password counts as absent. A change between null and non-null, or
                // between two different strings, marks the settings as changed.
                if (nodeProperties.containsKey(EntityProperty.SNMP_AUTHENTICATION_PASSWORD.toString())) {
                    newAuthPass = nodeProperties.getProperty(EntityProperty.SNMP_AUTHENTICATION_PASSWORD.toString());
                    if (newAuthPass != null && newAuthPass.length() == 0) {
                        newAuthPass = null;
                    }
                    if (newAuthPass != null && authPass == null) {
                        ret = true;
                    }
                    if (newAuthPass == null && authPass != null) {
                        ret = true;
                    }
                    if (newAuthPass != null && authPass != null && !newAuthPass.equals(authPass)) {
                        ret = true;
                    }
                    // The authentication protocol is read only when the password key is present;
                    // otherwise authAlg keeps its previous value.
                    if (nodeProperties.containsKey(EntityProperty.SNMP_AUTHENTICATION_PROTOCOL.toString())) {
                        newAuthProt = nodeProperties.getProperty(EntityProperty.SNMP_AUTHENTICATION_PROTOCOL.toString());
                        if (SnmpAlgorithm.valueOf(newAuthProt) != authAlg) {
                            ret = true;
                        }
                    }
                }
                // Same rules as the authentication password: an empty string becomes null, and the
                // protocol is read only alongside the password key.
                if (nodeProperties.containsKey(EntityProperty.SNMP_ENCRYPTION_PASSWORD.toString())) {
                    newPrivPass = nodeProperties.getProperty(EntityProperty.SNMP_ENCRYPTION_PASSWORD.toString());
                    if (newPrivPass != null && newPrivPass.length() == 0) {
                        newPrivPass = null;
                    }
                    if (newPrivPass != null && privPass == null) {
                        ret = true;
                    }
                    if (newPrivPass == null && privPass != null) {
                        ret = true;
                    }
                    if (newPrivPass != null && privPass != null && !newPrivPass.equals(privPass)) {
                        ret = true;
                    }
                    if (nodeProperties.containsKey(EntityProperty.SNMP_ENCRYPTION_PROTOCOL.toString())) {
                        newPrivProt = nodeProperties.getProperty(EntityProperty.SNMP_ENCRYPTION_PROTOCOL.toString());
                        if (SnmpAlgorithm.valueOf(newPrivProt) != privAlg) {
                            ret = true;
                        }
                    }
                }
                // v1 requires a non-empty community string and clears user at commit time; v3
                // requires a non-empty user and clears communityName, because the unused new value
                // stays null.
                if (tmpProp.equalsIgnoreCase(DellConfig.SnmpV1)) {
                    if (!nodeProperties.containsKey(EntityProperty.SNMP_COMMUNITY_STRING.toString())) {
                        throw new PluginIllegalArgumentException("SNMP V1: community name is missing");
                    }
                    tmpProp = nodeProperties.getProperty(EntityProperty.SNMP_COMMUNITY_STRING.toString());
                    if (tmpProp == null || tmpProp.length() == 0) {
                        throw new PluginIllegalArgumentException("SNMP V1: community name is missing");
                    }
                    newCommunityName = tmpProp;
                    if (!newCommunityName.equals(communityName)) {
                        ret = true;
                    }
                } else {
                    if (!nodeProperties.containsKey(EntityProperty.SNMP_USER.toString())) {
                        throw new PluginIllegalArgumentException("SNMP V3: snmp user is missing");
                    }
                    tmpProp = nodeProperties.getProperty(EntityProperty.SNMP_USER.toString());
                    if (tmpProp == null || tmpProp.length() == 0) {
                        throw new PluginIllegalArgumentException("SNMP V3: user name is missing");
                    }
                    newUser = tmpProp;
                    if (!newUser.equals(user)) {
                        ret = true;
                    }
                    // An encryption password given with no authentication password is rejected for
                    // v3.
                    if (newPrivPass != null && newAuthPass == null) {
                        throw new PluginIllegalArgumentException("SNMP V3: encryption without authentication is not required");
                    }
                }
            }
        }            
        // The timeout is kept unless a value is given. It is read before any field changes, so
        // non-numeric text is refused and leaves the previous settings in place.
        if (nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT.toString())) {
            int newTimeout;
            try {
                newTimeout = Integer.parseInt(nodeProperties.getProperty(EntityProperty.REQUESTED_TIMEOUT.toString()));
            } catch (NumberFormatException e) {
                throw new PluginIllegalArgumentException("Invalid Requested Timeout");
            }
            if (snmpTimeout != newTimeout) {
                snmpTimeout = newTimeout;
                ret = true;
            }
        }
        // Commit point, reached only after all checks have passed. A password whose key was absent
        // is stored as null here.
        address = newAddress;
        protocol = newProtocol;
        communityName = newCommunityName;
        user = newUser;
        authPass = newAuthPass;
        privPass = newPrivPass;
        // Algorithms are replaced only when their property was given; otherwise the earlier choice
        // survives, unlike the passwords.
        if (newAuthProt != null) {
            authAlg = SnmpAlgorithm.valueOf(newAuthProt);
        }
        if (newPrivProt != null) {
            privAlg = SnmpAlgorithm.valueOf(newPrivProt);
        }
        return ret;
    }
    
    /**
     * If setProperties throws, construction fails before any session exists. phase starts at 0, so
     * data requests are refused until connect or snmpInit runs.
     */
    protected DellPduNodeMgmt(Properties nodeProperties) throws PluginIllegalArgumentException {
        setProperties(nodeProperties);
        snmp = new SnmpSession();
        eventRegistered = false;
        phase = 0;
    }
     
    @Override
    public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        try {
            // After setProperties the protocol is always one of the two constants, so exactly one
            // setParam form runs.
            if (protocol.equalsIgnoreCase(DellConfig.SnmpV1)) {  
                snmp.setParam(address, communityName, snmpTimeout);
            } else if (protocol.equalsIgnoreCase(DellConfig.SnmpV3)) {
                snmp.setParam(address, user, authAlg, authPass, privAlg, privPass, snmpTimeout);
            }
            CallbackContext context = new CallbackContext();
            context.callerCallback = nceh;
            context.node = this;
            // The session must be started before getNext is issued. The four queried OIDs are
            // handed to ConnectCallback, which receives the caller's handler through the context.
            snmp.start();
            int[][] oid = {
                DellConfig.modelOID,
                DellConfig.phaseNumberOID,
                DellConfig.outletNumberSwitchOID,
                DellConfig.outletMeterOID
            };
            snmp.getNext(oid, new ConnectCallback(), context);
        } catch (Exception e) {
            // The session is stopped so that a failed connect leaves nothing running, and the
            // failure goes to the handler instead of being thrown.
            snmp.stop();
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    /**
     * Stops the session, sets phase back to 0 (disconnected) and always reports true.
     */
    @Override
    public void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        snmp.stop();
        phase = 0;
        nceh.handleEvent(true, null);
    }

    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Unlike the data requests, this does not check phase and sends the eight-OID query as
        // soon as it is called.
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        try {
            CallbackContext context = new CallbackContext();
            context.callerCallback = nceh;
            context.node = this;
            int[][] oid = {
                DellConfig.modelOID,
                DellConfig.firmwareVersionOID,
                DellConfig.IfPhysAddress,
                DellConfig.IfPhysAddress1,
                DellConfig.serialNumber,
                DellConfig.productURL,
                DellConfig.outletNumberMeterOID,
                DellConfig.pduRating
            };
            snmp.getNext(oid, new GetSysInfoCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // Nothing is queried; the handler gets null result and null error at once.
        nceh.handleEvent(null, null);
    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] evts) throws PluginIllegalArgumentException {
        // Every type is validated before the flag changes, so one unsupported entry throws and
        // leaves registration as it was. An empty array passes and sets the flag.
        if (nceh == null || evts == null) {
            throw new PluginIllegalArgumentException();
        }
        for (int i = 0; i < evts.length; i++) {
            if (!DellConfig.isSupportedEvent(evts[i])) {
                throw new PluginIllegalArgumentException("Unsupported event type" + evts[i]);
            }
        }
        eventRegistered = true;
        nceh.handleEvent(null, null);
    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] evts) throws PluginIllegalArgumentException {
        if (nceh == null || evts == null) {
            throw new PluginIllegalArgumentException();
        }
        for (int i = 0; i < evts.length; i++) {
            if (!DellConfig.isSupportedEvent(evts[i])) {
                throw new PluginIllegalArgumentException("Unsupported event type: " + evts[i]);
            }
        }
        // Because the flag is shared, deregistering any subset of types stops all trap parsing.
        eventRegistered = false;
        nceh.handleEvent(null, null);
    }
    
    @Override
    public void recycleNodeEventResource(NodeCommEventHandler caller, String id) throws PluginIllegalArgumentException {
        if (caller == null) {
            throw new PluginIllegalArgumentException("callback handler is null");
        }
        // The id is not used; the handler is told of success at once.
        caller.handleEvent(null, null);
    }

    /**
     * Returns the integer value of the first binding whose OID starts with the given prefix, or -1
     * when none matches, so a genuine value of -1 looks the same as a missing one.
     */
    private int getVariableFromEvent(SnmpTrapParser trap, OID oid) {
        for (int i = 0; i < trap.getVariableNumber(); i++) {
            VariableBinding vb = trap.getVariable(i);
            if (vb != null && vb.getOid().startsWith(oid)) {
                return vb.getVariable().toInt();
            }
        }
        return -1;
    }

    /**
     * Does a blocking get of one outlet's name from the name table chosen by the support flags.
     * Returns null when neither flag is set, when the agent reports an error, when no binding
     * matches, or on any exception.
     */
    private String getOutletName(int outlet) {
        int[] genericOID = null;
        if (outletMonitoringSupported) {
            genericOID = DellConfig.outletNameMeterOID;
        } else if (outletStateSupported) {
            genericOID = DellConfig.outletNameSwitchOID;
        } else {
            return null;
        }
        try {
            // The outlet index is appended as the last sub-identifier; for outlet 3 the request is
            // the table OID followed by 3.
            int[] oid = (new OID(genericOID)).append(outlet).toIntArray();
            SnmpPayloadRespBase response = snmp.synGet(new int[][]{oid});
            // An error index above zero means the agent rejected the request; the error is logged
            // and null is returned.
            if (response.getErrorIndex() > 0) {
                PluginLogger.error("Get outlet name for index " + outlet + " failed with "
                        + response.getErrorText());
                return null;
            } else {
                for (int i = 0; i < response.getVariableNumber(); i++) {
                    VariableBinding vb = response.getVariable(i);
                    // Only a binding under the requested OID is accepted, so an unrelated variable
                    // in the response is ignored.
                    if (vb.getOid().startsWith(new OID(oid))) {
                        return vb.getVariable().toString();
                    }
                }
                return null;
            }
        } catch (Exception e) {
            PluginLogger.error("Get outlet name for index " + outlet + 
                    " failed with " + e.toString());
        }
        return null;
    }
    
    /**
     * Returns event data only for registered traps whose generic code equals DellConfig.enterprise
     * and whose specific code is listed as supported; every other case, including any parse or
     * lookup exception, yields null instead of an error.
     */
    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException {
        if (rawEvent == null) {
            throw new PluginIllegalArgumentException("rawEvent is null");
        }
        if (!eventRegistered) {
            return null;
        }
        try {
            SnmpTrapParser parse = new SnmpTrapParser(rawEvent);
            int trap = parse.getGenericTrap();
            int specTrap = parse.getSpecificTrap();
            if (trap == DellConfig.enterprise && DellConfig.specificTrapTypes.contains(specTrap)) {
                NodeCapabilityType capType;
                String msg = null;
                // This local shadows the phase field, so reading the trap's phase id never changes
                // the connection state.
                int phase = -1;
                int outlet = -1;
                String name = null;
                // Specific trap codes: 14/16/18 PDU load, 20/22/24 phase load,
                // 26/28/30 outlet load, 45/46 outlet on/off
                switch (specTrap) {
                    case 14:
                        capType = NodeCapabilityType.PDU_LOW_LOAD_EVENT;
                        msg = "";
                        break;
                    case 16:
                        capType = NodeCapabilityType.PDU_HIGH_LOAD_EVENT;
                        msg = "";
                        break;
                    case 18:
                        capType = NodeCapabilityType.PDU_OVERLOAD_EVENT;
                        msg = "";
                        break;
                    case 20:
                        capType = NodeCapabilityType.PDU_LOW_LOAD_EVENT;
                        // A phase trap without a phase-id binding is dropped rather than reported
                        // without its phase.
                        phase = getVariableFromEvent(parse, new OID(DellConfig.phaseIdOID));
                        if (phase == -1) {
                            return null;
                        }
                        msg = "PDU Phase:" + phase;
                        break;
                    case 22:
                        capType = NodeCapabilityType.PDU_HIGH_LOAD_EVENT;
                        phase = getVariableFromEvent(parse, new OID(DellConfig.phaseIdOID));
                        if (phase == -1) {
                            return null;
                        }
                        msg = "PDU Phase:" + phase;
                        break;
                    case 24:
                        capType = NodeCapabilityType.PDU_OVERLOAD_EVENT;
                        phase = getVariableFromEvent(parse, new OID(DellConfig.phaseIdOID));
                        if (phase == -1) {
                            return null;
                        }
                        msg = "PDU Phase:" + phase;
                        break;
                    case 26:
                    case 28:
                    case 30:
                    case 45:
                    case 46:
                        if (specTrap == 45) {
                            capType = NodeCapabilityType.PDU_OUTLET_ON_EVENT;
                        } else if (specTrap == 46) {
                            capType = NodeCapabilityType.PDU_OUTLET_OFF_EVENT;
                        } else if (specTrap == 26) {
                            capType = NodeCapabilityType.PDU_OUTLET_LOW_LOAD;
                        } else if (specTrap == 28) {
                            capType = NodeCapabilityType.PDU_OUTLET_HIGH_LOAD;
                        } else {
                            capType = NodeCapabilityType.PDU_OUTLET_OVERLOAD;
                        }
                        // Every outlet event needs both an outlet-id binding and a name, fetched
                        // with a blocking SNMP get while the trap is being parsed; if either is
                        // missing, the event is dropped.
                        outlet = getVariableFromEvent(parse, new OID(DellConfig.outletIdOID));
                        if (outlet == -1) {
                            return null;
                        }
                        name = getOutletName(outlet);
                        if (name == null) {
                            return null;
                        }
                        msg = "Outlet Index:" + outlet + ", Outlet Name:" + name;
                        break;
                    default:
                        return null;
                }
                // The timestamp is the parse time, not a time read from the trap, and the source
                // address comes from the trap's agent field.
                return new PlatformEventData(capType, new Date(), SeverityLevel.CUSTOM, InetAddress.getByName(parse.getAgentAddr()), msg);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public boolean setNodeProperties(Properties nodeProperties)
            throws PluginIllegalArgumentException, PluginInitializationException {
        // Returns setProperties' changed flag. The running session is not reconfigured; new
        // settings take effect the next time connect calls setParam.
        if (nodeProperties == null) {
            throw new PluginIllegalArgumentException();
        }
        return setProperties(nodeProperties);
    }  
    
    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        // The context is built before the null check, with GETPOWER telling the shared callback
        // which result to produce.
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        context.action = Operation.GETPOWER;
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // phase 0 means neither connect nor snmpInit has marked the node as connected, so the
        // caller gets an initialization error instead of a request.
        if (phase == 0) {
            nceh.handleEvent(null, new PluginInitializationException("node is on disconnect mode. please connect first"));
            return;
        }
        try {
            snmp.getNext(DellConfig.totalPowerOID, new GetInstantaneousDataCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // One sampling range is offered, from 1 to 0x7fff (32767).
        SamplingPeriod[] periods = new SamplingPeriod[1];
        periods[0] = new SamplingPeriod();
        periods[0].minVal = 1;
        periods[0].maxVal = 0x7fff;
        nceh.handleEvent(periods, null);
    }

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh, int spt) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh, int spt) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Shared by every operation the device does not offer: a null handler throws, and otherwise
     * the unsupported error is delivered through the handler.
     */
    private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        nceh.handleEvent(null, new PluginUnsupportedOperationException());
    }
    
    @Override
    public byte[] getNodeSNMPEngineID() {
        // No engine ID is supplied for either protocol.
        return null;
    }   

    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // Power, real-time monitoring and every supported event type are always listed; the two
        // outlet capabilities depend on the support flags, which start false.
        NodeCapabilities dellPduNodeCapabilities = new NodeCapabilities();
        dellPduNodeCapabilities.addCapability(DellConfig.power);
        dellPduNodeCapabilities.addCapability(DellConfig.realTimeMonitoring);
        for (NodeCapabilityType capType : DellConfig.supportedEvents) {
            dellPduNodeCapabilities.addCapability(capType);
        }
        if (outletStateSupported) {
            dellPduNodeCapabilities.addCapability(DellConfig.outletMonitoring);
        }
        if (outletMonitoringSupported) {
            dellPduNodeCapabilities.addCapability(DellConfig.realTimeOutletMonitoring);
        }
        nceh.handleEvent(dellPduNodeCapabilities, null);
    }

    @Override
    public void getNodePowerMeasurementInCorrectionTime(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData statusData, boolean isForced) throws PluginIllegalArgumentException {
        unSupportFunction(nceh); 
    }

    /**
     * Queries outlet, phase and total power readings together. Like getNodeInstantaneousPowerData,
     * it sends GETDATA through the shared callback and refuses to run while phase is 0.
     */
    @Override
    public void getRealTimePduData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        context.action = Operation.GETDATA;
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        if (phase == 0) {
            nceh.handleEvent(null, new PluginInitializationException("node is on disconnect mode. please connect first"));
            return;
        }
        // Example: with outlet monitoring, 8 outlets and 3 phases, totalLength = 8*3 + 3*2 + 1 =
        // 31. With only outlet state it would be 8 + 6 + 1 = 15, and with neither it would be 7.
        int index = 0;
        int totalLength;
        if (outletMonitoringSupported) {
            totalLength = outletNumber * 3 + phase * 2 + 1;
        } else if (outletStateSupported) {
            totalLength = outletNumber + phase * 2 + 1;
        } else {
            totalLength = phase * 2 + 1;
        }
        try {
            // This local shadows the powerInfo field and holds the flat list before splitting.
            int[][] powerInfo = new int[totalLength][];
            if (outletMonitoringSupported) {
                int outletCurrentLength = DellConfig.outletCurrentFirstOID.length;
                int outletPowerLength = DellConfig.outletPowerFirstOID.length;
                int outletStateLength = DellConfig.outletStateFirstOID.length;
                for (int i = 0; i < outletNumber; i++) {
                    // Each DellConfig first OID is cloned before its last sub-identifier is raised
                    // by i, so the shared template arrays stay unmodified; outlet i+1 maps to
                    // first index + i, which requires consecutive table indexes.
                    powerInfo[index] = DellConfig.outletCurrentFirstOID.clone();
                    powerInfo[index][outletCurrentLength - 1] += i;
                    index++;
                    powerInfo[index] = DellConfig.outletPowerFirstOID.clone();
                    powerInfo[index][outletPowerLength - 1] += i;
                    index++;
                    powerInfo[index] = DellConfig.outletStateFirstOID.clone();
                    powerInfo[index][outletStateLength - 1] += i;
                    index++;
                }
            } else if (outletStateSupported) {
                int outletStateLength = DellConfig.outletStateFirstOID.length;
                for (int i = 0; i < outletNumber; i++) {
                    powerInfo[index] = DellConfig.outletStateFirstOID.clone();
                    powerInfo[index][outletStateLength - 1] += i;
                    index++;
                }
            }
            int phaseCurrentLength = DellConfig.phaseCurrentFirstOID.length;
            int phaseVoltageLength = DellConfig.phaseVoltageFirstOID.length;
            // Phase entries follow the outlet entries as current/voltage pairs, so for 3 phases
            // they take six consecutive slots.
            for (int i = 0; i < phase; i++) {
                powerInfo[index] = DellConfig.phaseCurrentFirstOID.clone();
                powerInfo[index][phaseCurrentLength - 1] += i;
                index++;
                powerInfo[index] = DellConfig.phaseVoltageFirstOID.clone();
                powerInfo[index][phaseVoltageLength - 1] += i;
                index++;
            }
            // Total power always goes in the last slot. The shared DellConfig array is placed
            // there as is, not cloned.
            powerInfo[totalLength - 1] = DellConfig.totalPowerOID;
            outletInfo = new PduOutletInfo[outletNumber];
            phaseInfo = new PduPhaseInfo[phase];
            for (int i = 0; i < outletNumber; i++) {
                outletInfo[i] = new PduOutletInfo();
                // Outlet indexes are 1-based, matching the +i offset from the first outlet OID.
                outletInfo[i].index = i + 1;
            }
            for (int i = 0; i < phase; i++) {
                phaseInfo[i] = new PduPhaseInfo();
                phaseInfo[i].loadUnitDivisor = DellConfig.phaseLoadUnitDivisor;
                phaseInfo[i].voltageUnitDivisor = DellConfig.phaseVoltageUnitDivisor;
            }
            // Only the chunk at getStep, which is 0 after splitting, is sent here; the chunk count
            // and step live in fields for the callback, which receives this instance through the
            // context.
            splitToSmallRange(powerInfo);
            snmp.getNext(this.powerInfo[getStep], new GetInstantaneousDataCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }
    
    // Splits the OID list into chunks of at most 15 OIDs per SNMP request
    private void splitToSmallRange(int[][] powerInfo) {
        // Resetting both counters here starts each request sequence from the first chunk,
        // regardless of any earlier run.
        getStep = 0;
        totalGetNumber = 0;
        int maxSizeOnSnmpGet = DellConfig.MAX_SIZE_ON_SNMPGET;
        // This is ceiling division. If MAX_SIZE_ON_SNMPGET is 15, a 31-entry list gives 31/15 = 2
        // plus 1 for the remainder, so 3 chunks of 15, 15 and 1.
        int length = powerInfo.length / maxSizeOnSnmpGet + ((powerInfo.length % maxSizeOnSnmpGet) == 0 ? 0 : 1);
        this.powerInfo = new int[length][][];
        for (int i = 0; i < powerInfo.length; i++) {
            if (i % maxSizeOnSnmpGet == 0) {
                totalGetNumber++;
                // Every chunk is full-sized except the last, which holds only the remainder; a new
                // chunk begins each time i is a multiple of the maximum size.
                if (i + maxSizeOnSnmpGet <= powerInfo.length) {
                    this.powerInfo[totalGetNumber - 1] = new int[maxSizeOnSnmpGet][];
                } else {
                    this.powerInfo[totalGetNumber - 1] = new int[(powerInfo.length % maxSizeOnSnmpGet)][];
                }
            }
            this.powerInfo[totalGetNumber - 1][i % maxSizeOnSnmpGet] = powerInfo[i];
        }
    }

    @Override
    public void getOutletNumber(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        // Reports the cached outlet count without querying the device; it is 0 until something
        // sets it.
        nceh.handleEvent(outletNumber, null);
    }

    @Override
    public void getOutletState(int port, NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // port is the number of outlets queried, counted from the first state OID; 2 gives the
        // first and second outlet, and 0 builds an empty OID list.
        int[][] outletStateOID = new int[port][];
        int outletStateLength = DellConfig.outletStateFirstOID.length;
        for (int i = 0; i < port; i++) {
            outletStateOID[i] = DellConfig.outletStateFirstOID.clone();
            outletStateOID[i][outletStateLength - 1] += i;
        }
        try {
            snmp.getNext(outletStateOID, new GetOutletStateCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void setOutletState(int port, String action, NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // Only the upper bound is checked against the cached outlet count; a failure goes to the
        // handler instead of being thrown.
        if (port > outletNumber) {
            nceh.handleEvent(null, new PluginIllegalArgumentException("Port is out of range!"));
            return;
        }
        // The port number is appended as the final sub-identifier of a fixed OID prefix.
        String Oid = "1.3.6.1.4.1.674.10903.200.2.200.130.1.4.1.4." + port;
        int control;
        // Only the exact, case-sensitive string "on" writes 1; any other action writes 2.
        if (action.equals("on")) {
            control = 1;
        } else {
            control = 2;
        }
        try {
            VariableBinding vb = new VariableBinding(new OID(Oid), new Integer32(control));
            // The write is asynchronous; SetOutletStateCallback receives the handler through the
            // context.
            snmp.set(vb, new SetOutletStateCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress hostUnderTest)
            throws PluginIllegalArgumentException {
        // Reports success without contacting the device; hostUnderTest is not used.
        nceh.handleEvent(null, null);
    } 
    
    /**
     * Starts the session with v1 settings and sets phase to 1 without connect's discovery queries,
     * so later real-time requests cover exactly one phase and whatever outlet count is already
     * stored.
     */
    public void snmpInit(String ipAddress, String communityName) throws IOException{
        snmp.setParam(ipAddress, communityName, snmpTimeout);
        snmp.start();
        phase = 1;
    }
    
    /**
     * This uses the stored authAlg and privAlg.
     */
    public void snmpInit(String ipAddress, String userName, String authPassword, String privPassword) 
            throws IOException, PluginInitializationException, SnmpCommunicationException, PluginIllegalArgumentException{
        snmp.setParam(ipAddress, userName, authAlg, authPassword, privAlg, privPassword, snmpTimeout);
        snmp.start();
        // As with the v1 form, this marks the node as connected with a single phase and skips
        // connect's queries.
        phase = 1;
    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh, InetAddress eventSourceIP) throws PluginIllegalArgumentException {
        // Always reports true without checking the route or the source address.
        nceh.handleEvent(Boolean.TRUE, null);
    }
    
    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo locationInfo) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh, int spt, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public int getOutletPower(int outletIndex) throws PluginIllegalArgumentException, PluginInitializationException {
        // Returns -1 when outlet monitoring is off or outletIndex exceeds the cached count, and
        // also on an agent error, a missing binding or any exception, so callers cannot tell a
        // failure apart from a reading of -1.
        if (!outletMonitoringSupported || outletIndex > outletNumber) {
            return -1;
        }
        // For outletIndex 4, the request is the outlet power OID followed by 4, read with a
        // blocking get.
        int[] outletPowerOid = (new OID(DellConfig.outletPowerOID)).append(outletIndex).toIntArray();
        try {
            SnmpPayloadRespBase response = snmp.synGet(new int[][]{outletPowerOid});
            if (response.getErrorIndex() > 0) {
                PluginLogger.error("Fail to get outlet power for index "
                        + outletIndex + ", failed with " + response.getErrorText());
                return -1;
            } else {
                for (int i = 0; i < response.getVariableNumber(); i++) {
                    VariableBinding vb = response.getVariable(i);
                    if (vb.getOid().startsWith(new OID(outletPowerOid))) {
                        return vb.getVariable().toInt();
                    }
                }
                return -1;
            }
        } catch (Exception e) {
            PluginLogger.error("Fail to get outlet power for index " + outletIndex +
                    ", failed with " + e.toString());
        }
        return -1;
    }    
    
    @Override
    public boolean isSlave() {
        return false;
    }
    
    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler ncCaller) throws PluginIllegalArgumentException {
        unSupportFunction(ncCaller);
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption powerControlOption) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
   
    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler ncCaller) throws PluginIllegalArgumentException {
        unSupportFunction(ncCaller);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler ncCaller) throws PluginIllegalArgumentException {
        unSupportFunction(ncCaller);
    }

    @Override
    public void getHealthData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void snmpWalk(NodeCommEventHandler nceh, String oid) throws PluginIllegalArgumentException {
        // The walk starts from the caller's OID string; the session's walk is given the handler
        // directly, and an exception is logged and also reported through the handler.
        OID startOid = new OID(oid);
        VariableBinding vb = new VariableBinding();
        vb.setOid(startOid);
        try {
            snmp.walk(vb, nceh);
        } catch (Exception e) {
            PluginLogger.error("Fail to snmp walk with " + e.toString());
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void getPDUhumidity(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
}
