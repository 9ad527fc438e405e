/* Stand-in for the host program, a data-centre management host: it runs the plug-in bundle in
 * Apache Felix and makes the calls named on its command line, printing each answer. It is not the
 * host itself. */
package stubs;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * PluginHost bundle.jar node.properties [call [argument...]]...: starts Felix with the bundle, takes
 * its PluginMgmt service, creates a node from the properties file and runs the calls in order.
 */
public class PluginHost {
    private static final List<String> CALLS = Arrays.asList("connect", "disconnect", "sysinfo", "caps",
            "power", "periods", "realtime", "outlets", "state", "set", "outletpower", "walk", "register",
            "deregister", "trap", "props");

    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, System.getProperty("java.io.tmpdir") + "/plugin-host-felix");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // The host's own class path serves the plugin API, the SNMP library and snmp4j to the bundle.
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
                + "ni.snmplib,org.snmp4j.smi");
        Framework felix = new FrameworkFactory().newFramework(config);
        felix.start();
        BundleContext context = felix.getBundleContext();
        Bundle bundle = context.installBundle(new File(args[0]).toURI().toString());
        try {
            bundle.start();
            PluginMgmt plugin = context.getService(context.getServiceReference(PluginMgmt.class));
            print("properties", plugin.getPluginProperties());
            print("capabilities", plugin.getPluginCapabilities());
            run(plugin.getNodeMgmtInstance(load(args[1])), Arrays.asList(args).subList(2, args.length));
        } catch (Exception e) {
            print("node", e);
        } finally {
            bundle.stop();
            felix.stop();
            felix.waitForStop(0);
        }
    }

    /**
     * Makes each call with the words after it up to the next call, and prints what its handler
     * is given, or what it returns or throws.
     */
    private static void run(NodeMgmt node, List<String> calls) {
        for (int i = 0; i < calls.size(); i++) {
            String call = calls.get(i);
            List<String> words = new ArrayList<>();
            while (i + 1 < calls.size() && !CALLS.contains(calls.get(i + 1))) {
                words.add(calls.get(++i));
            }
            CompletableFuture<Object> answer = new CompletableFuture<>();
            NodeCommEventHandler handler = (result, e) -> {
                if (e != null) {
                    answer.completeExceptionally(e);
                } else {
                    answer.complete(result);
                }
            };
            try {
                switch (call) {
                    case "connect":
                        node.connect(handler);
                        break;
                    case "disconnect":
                        node.disconnect(handler);
                        break;
                    case "sysinfo":
                        node.getNodeSysInfo(handler);
                        break;
                    case "caps":
                        node.getNodeCapabilities(handler);
                        break;
                    case "power":
                        ((NodeMonitoring) node).getNodeInstantaneousPowerData(handler);
                        break;
                    case "periods":
                        ((NodeMonitoring) node).getAvailablePowerSamplingPeriods(handler);
                        break;
                    case "realtime":
                        ((PDUMgmt) node).getRealTimePduData(handler);
                        break;
                    case "outlets":
                        ((PDUMgmt) node).getOutletNumber(handler);
                        break;
                    case "state":
                        ((PDUMgmt) node).getOutletState(Integer.parseInt(words.get(0)), handler);
                        break;
                    case "set":
                        ((PDUMgmt) node).setOutletState(Integer.parseInt(words.get(0)), words.get(1), handler);
                        break;
                    case "outletpower":
                        answer.complete(((PDUMgmt) node).getOutletPower(Integer.parseInt(words.get(0))));
                        break;
                    case "walk":
                        node.snmpWalk(handler, words.get(0));
                        break;
                    case "register":
                        node.registerOnEvents(handler, events(words));
                        break;
                    case "deregister":
                        node.deregisterOnEvents(handler, events(words));
                        break;
                    case "trap":
                        answer.complete(node.parsePlatformEvent(receive(Integer.parseInt(words.get(0)))));
                        break;
                    case "props":
                        answer.complete(node.setNodeProperties(load(words.get(0))));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown call");
                }
                print(call, answer.get(60, TimeUnit.SECONDS));
            } catch (ExecutionException e) {
                print(call, e.getCause());
            } catch (Exception e) {
                print(call, e);
            }
        }
    }

    private static NodeCapabilityType[] events(List<String> names) {
        return names.stream().map(NodeCapabilityType::valueOf).toArray(NodeCapabilityType[]::new);
    }

    private static Properties load(String file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
            properties.load(reader);
        }
        return properties;
    }

    /**
     * Waits up to 30 seconds for one UDP datagram on that port of 127.0.0.1 and returns its bytes.
     */
    private static byte[] receive(int port) throws IOException {
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            socket.setSoTimeout(30000);
            DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
            socket.receive(packet);
            return Arrays.copyOf(packet.getData(), packet.getLength());
        }
    }

    private static void print(String label, Object value) {
        System.out.println(label + ": " + describe(value, ""));
    }

    /**
     * An array element by element and an object of the plugin API field by field, a line each;
     * anything else as its text.
     */
    private static String describe(Object value, String indent) {
        if (value == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                text.append('\n').append(indent).append("  [").append(i).append("] ")
                        .append(describe(Array.get(value, i), indent + "    "));
            }
            return text.toString();
        }
        if (!value.getClass().getName().startsWith("com.intel.dcm.") || value instanceof Throwable
                || value.getClass().isEnum()) {
            return value.toString();
        }
        text.append(value.getClass().getSimpleName());
        for (Field field : value.getClass().getFields()) {
            try {
                text.append('\n').append(indent).append("  ").append(field.getName()).append(" = ")
                        .append(describe(field.get(value), indent + "  "));
            } catch (IllegalAccessException e) {
                text.append(e);
            }
        }
        return text.toString();
    }
}
