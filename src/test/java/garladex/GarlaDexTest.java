/*
 * Drives the garladex plug-in through the host's interfaces against a local SNMP agent (PduAgent)
 * loaded from stubs/pdu.txt. The agent is started once for the class, and GarlaDexMgmt.init runs
 * before every test. Nodes come from the v1 or v3 property files through the plug-in singleton and
 * are usually connected before being queried. Every asynchronous call goes through answer, which
 * turns the handler callback into a return value or a thrown exception. Traps are hand-encoded as
 * BER SNMP v1 messages, so parsePlatformEvent sees raw bytes. The snmp.port system property is
 * shared state: the meter test changes it and restores it so later nodes reach the first agent
 * again.
 */
package garladex;

import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.INSTANT_POWER;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.OUTLET_STATE_MONITORING;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.PDU_HIGH_LOAD_EVENT;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.PDU_OUTLET_ON_EVENT;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.PDU_OVERLOAD_EVENT;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.REAL_TIME_MONITORING;
import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.REAL_TIME_OUTLET_MONITORING;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PduRealTimeInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import stubs.PduAgent;

/**
 * The plug-in's jobs, called as the host calls them, against the PDU stand-in serving
 * stubs/pdu.txt: 3 phases and 4 outlets.
 */
class GarlaDexTest {
    /**
     * Enterprise OID prefix; the trap enterprise, the trap binding OIDs and the walk roots below
     * are all built by appending to it.
     */
    private static final String P = "1.3.6.1.4.1.674.10903.200.2";
    /**
     * Node properties for SNMP v1; the tests need SNMP_ADDRESS and SNMP_COMMUNITY_STRING in it,
     * since assertRefused and setNodeProperties remove them to provoke refusals.
     */
    private static final String V1 = "stubs/node-v1.properties";
    /**
     * Node properties for SNMP v3; it must hold SNMP_USER and SNMP_AUTHENTICATION_PASSWORD for the
     * v3 refusal cases to mean anything.
     */
    private static final String V3 = "stubs/node-v3.properties";
    /**
     * Shared by every test: created in startAgent and closed in stopAgent.
     */
    private static PduAgent agent;

    /**
     * One node call that answers through its handler.
     */
    interface Call {
        /**
         * Must hand the handler to exactly one node call; answer waits for that handler. A call
         * that throws at once skips the wait entirely.
         */
        void run(NodeCommEventHandler handler) throws Exception;
    }

    @BeforeAll
    static void startAgent() throws IOException {
        // Set before the agent is built so the agent and the nodes created later use the same
        // port.
        System.setProperty("snmp.port", "16171");
        // Community "public" serves v1. The v3 user, SHA and AES passwords match what
        // snmpInitOpensASessionWithoutTheConnectQuery passes to snmpInit.
        agent = new PduAgent("stubs/pdu.txt", "public", "pduadmin", "SHA", "authpass123", "AES", "privpass123");
    }

    @AfterAll
    static void stopAgent() throws IOException {
        agent.close();
    }

    @BeforeEach
    void initSnmp() throws Exception {
        // Re-initialised per test because bundleStartInitialisesSnmpAndRegistersThePluginUntilStop
        // runs fina and stops the activator, which leaves SNMP uninitialised.
        GarlaDexMgmt.init();
    }

    /**
     * The result that the call hands its handler, or the exception thrown.
     */
    private static Object answer(Call call) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // Exceptions the call throws synchronously, such as a refused null handler, propagate from
        // here before any waiting.
        call.run((result, e) -> {
            if (e != null) {
                answer.completeExceptionally(e);
            } else {
                answer.complete(result);
            }
        });
        try {
            // A handler that is never called ends in TimeoutException after ten seconds rather
            // than hanging the test.
            return answer.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps the cause so assertThrows sees the plug-in's own exception type, not
            // ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Returns a fresh Properties object on each call, so a test may mutate it freely; the path is
     * relative to the working directory.
     */
    private static Properties file(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(name))) {
            properties.load(reader);
        }
        return properties;
    }

    private static DellPduNodeMgmt node(Properties properties) throws Exception {
        // The cast gives access to fields such as modelName, phase and totalGetNumber.
        return (DellPduNodeMgmt) GarlaDexMgmt.getInstance().getNodeMgmtInstance(properties);
    }

    private static DellPduNodeMgmt connected(String name) throws Exception {
        DellPduNodeMgmt node = node(file(name));
        // The handler's result must equal Boolean.TRUE; false, or any other object, fails the
        // test.
        assertEquals(true, answer(node::connect));
        return node;
    }

    private static <T> List<String> each(T[] items, Function<T, Object> field) {
        // Maps through String.valueOf, so numbers compare as text, e.g. phase loads 52, 61, 47
        // become "52", "61", "47"; a null field becomes "null".
        return Arrays.stream(items).map(item -> String.valueOf(field.apply(item))).collect(Collectors.toList());
    }

    /**
     * A raw SNMP v1 trap message from the PDU, with one binding: a phase or outlet id.
     */
    private static byte[] trap(int specificTrap, String idOid, int id) throws IOException {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(P));
        // Enterprise-specific, so the specific trap number alone selects the event.
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specificTrap);
        // parsePlatformEvent is expected to report this address as the event source.
        pdu.setAgentAddress(new IpAddress("127.0.0.1"));
        pdu.add(new VariableBinding(new OID(idOid), new Integer32(id)));
        // Version 0 marks the message as SNMP v1.
        Integer32 version = new Integer32(0);
        OctetString community = new OctetString("public");
        // Content length of the outer SEQUENCE: the summed BER lengths of its three fields.
        int length = version.getBERLength() + community.getBERLength() + pdu.getBERLength();
        // Total size is one tag byte, the bytes that encode the length, and the content. For
        // example, content under 128 bytes uses one length byte, so 60 content bytes give 62.
        ByteBuffer message = ByteBuffer.allocate(1 + BER.getBERLengthOfLength(length) + length);
        BEROutputStream out = new BEROutputStream(message);
        // Writes the SEQUENCE header first, then the fields in SNMP message order: version,
        // community, PDU.
        BER.encodeHeader(out, BER.SEQUENCE, length);
        version.encodeBER(out);
        community.encodeBER(out);
        pdu.encodeBER(out);
        // The buffer was sized exactly, so its whole backing array is the message.
        return message.array();
    }

    @Test
    void bundleStartInitialisesSnmpAndRegistersThePluginUntilStop() throws Exception {
        BundleContext context = mock(BundleContext.class);
        ServiceRegistration<?> registration = mock(ServiceRegistration.class);
        // The mock returns the registration only for these exact arguments: the interface name,
        // the singleton and null properties. Other arguments yield null, and the verify below then
        // fails.
        doReturn(registration).when(context).registerService(PluginMgmt.class.getName(), GarlaDexMgmt.getInstance(), null);
        // Finalises first, so start must initialise SNMP itself; the connect below proves that it
        // did.
        GarlaDexMgmt.fina();
        GarlaDexActivator activator = new GarlaDexActivator();
        activator.start(context);
        connected(V1);
        activator.stop(context);
        verify(registration).unregister();
        // Stop must both unregister the service and finalise SNMP.
        assertFalse(GarlaDexMgmt.SnmpInitialized);
    }

    @Test
    void pluginDescribesNodePropertiesAndCapabilitiesButNoServers() throws Exception {
        GarlaDexMgmt plugin = GarlaDexMgmt.getInstance();
        PropertyEx address = Arrays.stream(plugin.getPluginProperties())
                .filter(property -> property.name.equals("SNMP_ADDRESS")).findFirst().get();
        assertEquals(OptionType.MANDATORY, address.options[0].type);
        assertTrue(plugin.getPluginCapabilities().capabilities.containsAll(List.of(INSTANT_POWER, PDU_OUTLET_ON_EVENT)));
        // The plug-in offers no server management, so it answers null.
        assertNull(plugin.getServerMgmtInstance(new Properties()));
    }

    @Test
    void nodePropertiesAreRefusedWithoutWhatTheirProtocolNeeds() throws Exception {
        // The messages are compared exactly, so any rewording in the plug-in must be repeated
        // here.
        assertRefused("SNMP_ADDRESS cann't be empty", V1, properties -> properties.remove("SNMP_ADDRESS"));
        assertRefused("Snmp Protocol is invalid", V1, properties -> properties.setProperty("SNMP_PROTOCOL", "V2"));
        assertRefused("SNMP V1: community name is missing", V1, properties -> properties.remove("SNMP_COMMUNITY_STRING"));
        assertRefused("SNMP V3: snmp user is missing", V3, properties -> properties.remove("SNMP_USER"));
        // Removing the authentication password from a v3 file that still holds encryption settings
        // must be refused.
        assertRefused("SNMP V3: encryption without authentication is not required", V3,
                properties -> properties.remove("SNMP_AUTHENTICATION_PASSWORD"));
    }

    private static void assertRefused(String message, String name, Consumer<Properties> change) throws IOException {
        Properties properties = file(name);
        change.accept(properties);
        // Validation must happen in getNodeMgmtInstance itself, not later in connect.
        assertEquals(message, assertThrows(PluginIllegalArgumentException.class, () -> node(properties)).getMessage());
    }

    @Test
    void setNodePropertiesChecksAgainAndTellsWhetherAnythingChanged() throws Exception {
        Properties properties = file(V1);
        DellPduNodeMgmt node = node(properties);
        // Identical properties report no change.
        assertFalse(node.setNodeProperties(properties));
        properties.setProperty("REQUESTED_TIMEOUT", "5");
        // A changed REQUESTED_TIMEOUT counts as a change.
        assertTrue(node.setNodeProperties(properties));
        properties.remove("SNMP_COMMUNITY_STRING");
        // Each call validates again, like node creation does.
        assertThrows(PluginIllegalArgumentException.class, () -> node.setNodeProperties(properties));
    }

    @Test
    void connectReadsModelPhasesAndOutletsOverV1AndV3() throws Exception {
        // Both protocols must reach the same model, three phases and four outlets.
        for (String name : List.of(V1, V3)) {
            DellPduNodeMgmt node = connected(name);
            assertEquals("E24A", node.modelName);
            assertEquals(3, node.phase);
            assertEquals(4, node.outletNumber);
            assertTrue(node.outletStateSupported && node.outletMonitoringSupported);
        }
        Path meterOnly = Files.createTempFile("pdu-meter", ".txt");
        Files.write(meterOnly, Files.readAllLines(Paths.get("stubs/pdu.txt")).stream()
                .filter(line -> !line.contains(".200.130.1.")).collect(Collectors.toList()));
        // A second port, because the first agent still holds 16171.
        System.setProperty("snmp.port", "16172");
        // This agent gets only the v1 community, so only V1 is used against it.
        try (PduAgent meterAgent = new PduAgent(meterOnly.toString(), "public")) {
            DellPduNodeMgmt node = connected(V1);
            assertEquals(4, node.outletNumber);
            assertTrue(node.outletMonitoringSupported && !node.outletStateSupported);
        } finally {
            // Restored in finally so later tests reach the first agent even when an assertion
            // fails.
            System.setProperty("snmp.port", "16171");
        }
    }

    @Test
    void anAgentThatDoesNotAnswerIsACommunicationFailure() throws Exception {
        Properties properties = file(V1);
        // A community the agent does not accept, so it never answers.
        properties.setProperty("SNMP_COMMUNITY_STRING", "private");
        // A small timeout, so the plug-in gives up well inside answer's ten-second wait and
        // reports a communication failure.
        properties.setProperty("REQUESTED_TIMEOUT", "1");
        assertThrows(PluginCommunicationException.class, () -> answer(node(properties)::connect));
    }

    @Test
    void requestsBeforeConnectAndAfterDisconnectReportTheDisconnectedMode() throws Exception {
        DellPduNodeMgmt node = node(file(V1));
        // Before connect, this call fails with PluginInitializationException.
        assertTrue(assertThrows(PluginInitializationException.class, () -> answer(node::getRealTimePduData))
                .getMessage().contains("disconnect mode"));
        assertEquals(true, answer(node::connect));
        assertEquals(true, answer(node::disconnect));
        // After disconnect, this call fails with a different type, PluginOperationFailedException;
        // both messages must mention "disconnect mode".
        assertTrue(assertThrows(PluginOperationFailedException.class, () -> answer(node::getNodeSysInfo))
                .getMessage().contains("disconnect mode"));
    }

    @Test
    void sysInfoHoldsModelFirmwareMacSerialUrlOutletsAndRating() throws Exception {
        NodeSysInfo info = (NodeSysInfo) answer(connected(V1)::getNodeSysInfo);
        assertEquals("Dell E24A PDU", info.deviceModel);
        assertEquals("2.1.7", info.nodeFirmwareVer);
        assertEquals("00:1E:C9:AB:CD:02", info.nodeMacAddress);
        assertEquals("CN0PDU20461", info.nodePlatformId);
        assertEquals("http://127.0.0.1/pdu", info.mngConsoleURL);
        assertEquals(4, info.outletNumber);
        // The rating is read along with the sysinfo values above; 30 is the value the agent
        // serves.
        assertEquals(30, info.pduRating);
    }

    @Test
    void nodeCapabilitiesAddTheOutletOnesOnceConnected() throws Exception {
        // Asked before connect, the outlet capabilities must be absent; they depend on what
        // connect found.
        NodeCapabilities before = (NodeCapabilities) answer(node(file(V1))::getNodeCapabilities);
        assertFalse(before.capabilities.contains(OUTLET_STATE_MONITORING));
        NodeCapabilities after = (NodeCapabilities) answer(connected(V1)::getNodeCapabilities);
        assertTrue(after.capabilities.containsAll(List.of(INSTANT_POWER, REAL_TIME_MONITORING, PDU_OVERLOAD_EVENT,
                OUTLET_STATE_MONITORING, REAL_TIME_OUTLET_MONITORING)));
    }

    @Test
    void instantaneousPowerIsInWatts() throws Exception {
        // Read over v3 and reported in watts.
        assertEquals(2500, ((InstantaneousPowerData) answer(connected(V3)::getNodeInstantaneousPowerData)).data);
    }

    @Test
    void realTimeDataHoldsPhasesOutletsAndTotalPowerReadInTwoRequests() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        PduRealTimeInfo data = (PduRealTimeInfo) answer(node::getRealTimePduData);
        // Phases, outlets and total power must come from exactly two SNMP requests; an added
        // request breaks this count.
        assertEquals(2, node.totalGetNumber);
        assertEquals(2500, data.totalPower);
        assertEquals(List.of("52", "61", "47"), each(data.phases, phase -> phase.load));
        assertEquals(List.of("230", "231", "229"), each(data.phases, phase -> phase.voltage));
        assertEquals(4, data.outletNumber);
        assertEquals(List.of("12", "8", "0", "21"), each(data.outlets, outlet -> outlet.load));
        assertEquals(List.of("260", "180", "0", "470"), each(data.outlets, outlet -> outlet.power));
        // Outlet 3 is off, with zero load and zero power; states map to "On" and "Off".
        assertEquals(List.of("On", "On", "Off", "On"), each(data.outlets, outlet -> outlet.state));
    }

    @Test
    void outletNumberIsTheConnectedCount() throws Exception {
        // Compared as a boxed Integer, so the handler must pass an Integer 4.
        assertEquals(4, answer(connected(V1)::getOutletNumber));
    }

    @Test
    void outletStatesAreOnOrOff() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        // Asked with port 4, the answer holds all four outlet states in index order, not just one.
        assertArrayEquals(new String[] {"On", "On", "Off", "On"}, (String[]) answer(handler -> node.getOutletState(4, handler)));
    }

    @Test
    void setOutletStateWritesTheControlColumn() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        // A successful set answers null.
        assertNull(answer(handler -> node.setOutletState(2, "off", handler)));
        assertNull(answer(handler -> node.setOutletState(3, "on", handler)));
        VariableBinding[] control = (VariableBinding[]) answer(handler -> node.snmpWalk(handler, P + ".200.130.1.4.1.4"));
        // The walked control column reads 2 for outlet 2 after "off" and 1 for outlet 3 after
        // "on", so here 1 means on and 2 means off.
        assertEquals(List.of("1", "2", "1", "1"), each(control, VariableBinding::getVariable));
    }

    @Test
    void outletPowerIsReadAtOnce() throws Exception {
        // Synchronous, with no handler; 470 matches outlet 4's power in the real-time data.
        assertEquals(470, connected(V1).getOutletPower(4));
    }

    @Test
    void outletsBeyondTheCountAreRefused() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        // Outlet 5 exceeds the count of 4. answer covers both a synchronous throw and one passed
        // to the handler.
        assertThrows(PluginIllegalArgumentException.class, () -> answer(handler -> node.setOutletState(5, "on", handler)));
        // The synchronous reader signals an out-of-range outlet with -1 instead of throwing.
        assertEquals(-1, node.getOutletPower(5));
    }

    @Test
    void snmpWalkReturnsTheSubtree() throws Exception {
        DellPduNodeMgmt node = connected(V3);
        VariableBinding[] found = (VariableBinding[]) answer(handler -> node.snmpWalk(handler, P + ".200.120.2.1.5"));
        // The phase voltage column, read over v3, gives the same 230, 231, 229 as the real-time
        // data.
        assertEquals(List.of("230", "231", "229"), each(found, VariableBinding::getVariable));
    }

    @Test
    void registeredNodeTurnsPduPhaseAndOutletTrapsIntoEvents() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        NodeCapabilityType[] events = {PDU_OUTLET_ON_EVENT, PDU_HIGH_LOAD_EVENT};
        assertNull(answer(handler -> node.registerOnEvents(handler, events)));
        // Specific trap 45 carries outlet index 2 in a .200.160.2.0 binding. The message adds that
        // outlet's name as the agent serves it.
        PlatformEventData outlet = node.parsePlatformEvent(trap(45, P + ".200.160.2.0", 2));
        assertEquals(PDU_OUTLET_ON_EVENT, outlet.type);
        assertEquals("Outlet Index:2, Outlet Name:database", outlet.message);
        assertEquals(InetAddress.getByName("127.0.0.1"), outlet.source);
        // Specific trap 22 carries phase 3 in a .200.160.4.0 binding.
        PlatformEventData phase = node.parsePlatformEvent(trap(22, P + ".200.160.4.0", 3));
        assertEquals(PDU_HIGH_LOAD_EVENT, phase.type);
        assertEquals("PDU Phase:3", phase.message);
        // Trap 18 is expected to give PDU_OVERLOAD_EVENT, although only outlet-on and high-load
        // events were registered.
        assertEquals(PDU_OVERLOAD_EVENT, node.parsePlatformEvent(trap(18, P + ".200.160.4.0", 1)).type);
        assertNull(answer(handler -> node.deregisterOnEvents(handler, events)));
        // After deregistering, the same outlet trap yields null.
        assertNull(node.parsePlatformEvent(trap(45, P + ".200.160.2.0", 2)));
    }

    @Test
    void unsupportedEventsAndUnlistedTrapsAreRefused() throws Exception {
        DellPduNodeMgmt node = connected(V1);
        assertThrows(PluginIllegalArgumentException.class,
                () -> node.registerOnEvents((result, e) -> { }, new NodeCapabilityType[] {INSTANT_POWER}));
        // With nothing registered, even a listed trap yields null.
        assertNull(node.parsePlatformEvent(trap(45, P + ".200.160.2.0", 2)));
        answer(handler -> node.registerOnEvents(handler, new NodeCapabilityType[] {PDU_OUTLET_ON_EVENT}));
        // Specific trap 40 is not mapped, so it yields null even after registration.
        assertNull(node.parsePlatformEvent(trap(40, P + ".200.160.2.0", 2)));
    }

    @Test
    void powerSamplingPeriodsAreOneRange() throws Exception {
        SamplingPeriod[] periods = (SamplingPeriod[]) answer(node(file(V1))::getAvailablePowerSamplingPeriods);
        assertEquals(1, periods[0].minVal);
        // A single range, 1 to 32767, available without connecting.
        assertEquals(0x7fff, periods[0].maxVal);
    }

    @Test
    void snmpInitOpensASessionWithoutTheConnectQuery() throws Exception {
        DellPduNodeMgmt v1 = node(file(V1));
        // Opens a session directly with address and community, without the connect query.
        v1.snmpInit("127.0.0.1", "public");
        assertEquals(2500, ((InstantaneousPowerData) answer(v1::getNodeInstantaneousPowerData)).data);
        // Stays 0 because the connect query that counts outlets never ran.
        assertEquals(0, v1.outletNumber);
        DellPduNodeMgmt v3 = node(file(V3));
        // v3 arguments are user, authentication password and encryption password, matching the
        // agent's settings.
        v3.snmpInit("127.0.0.1", "pduadmin", "authpass123", "privpass123");
        assertEquals(2500, ((InstantaneousPowerData) answer(v3::getNodeInstantaneousPowerData)).data);
    }

    @Test
    void someCallsAnswerAtOnceAndOthersAreUnsupported() throws Exception {
        // Never connected: none of these calls below needs a connection.
        DellPduNodeMgmt node = node(file(V1));
        InetAddress host = InetAddress.getLoopbackAddress();
        assertNull(answer(node::getNodeSysInfoBottomHalf));
        assertNull(answer(handler -> node.recycleNodeEventResource(handler, "event")));
        assertNull(answer(handler -> node.setNodeEventsDestinationAddress(handler, host)));
        // verifyEventRoute answers Boolean.TRUE for any address here, without checking it.
        assertEquals(Boolean.TRUE, answer(handler -> node.verifyEventRoute(handler, host)));
        assertNull(node.getNodeSNMPEngineID());
        assertFalse(node.isSlave());
        // The unsupported answer comes through the handler, so answer rethrows it.
        assertThrows(PluginUnsupportedOperationException.class, () -> answer(node::getNodePowerMeasurement));
    }

    @Test
    void aNullHandlerIsRefused() throws Exception {
        DellPduNodeMgmt node = node(file(V1));
        // A null handler is refused by throwing at once, since it cannot carry an answer.
        assertThrows(PluginIllegalArgumentException.class, () -> node.connect(null));
        // The null check comes before the unsupported answer, so the type here is
        // PluginIllegalArgumentException, not PluginUnsupportedOperationException.
        assertThrows(PluginIllegalArgumentException.class, () -> node.getNodePowerMeasurement(null));
    }
}
