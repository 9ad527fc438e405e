/*
 * Provides the single plugin entry object. init and fina bracket the SNMP library's lifetime
 * behind a static flag, so repeated calls do nothing, while the PluginMgmt methods return the
 * shared definitions from DellConfig and build one DellPduNodeMgmt per node.
 */
package garladex;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

import ni.snmplib.SnmpBaseImpl;

/**
 * Implementation class for PluginMgmt interface
 */
public class GarlaDexMgmt implements PluginMgmt {

    private static final GarlaDexMgmt instance = new GarlaDexMgmt();
    /**
     * Set only after SnmpBaseImpl.init returns, so a failed init leaves it false and the next init
     * call tries again.
     */
    static boolean SnmpInitialized = false;
    private GarlaDexMgmt(){}

    public static void init() throws Exception {
        if(!SnmpInitialized) {
            try {
                SnmpBaseImpl.init();
                SnmpInitialized = true;
            } catch (Exception e) {
                PluginLogger.error("faile to initialize SNMP :" + e.getMessage());
                throw e;
            }
        }
    }
    
    public static void fina() throws Exception {
        if(SnmpInitialized) {
            SnmpBaseImpl.fina();
            SnmpInitialized = false;
        }
    }
    
    public static GarlaDexMgmt getInstance() {
        return instance;
    }


    @Override
    public PropertyEx[] getPluginProperties() {
        return DellConfig.pduProperties;
    }

    @Override
    public NodeCapabilities getPluginCapabilities() {
        return DellConfig.pduCapabilities;
    }

    @Override
    public NodeMgmt getNodeMgmtInstance (Properties nodeProperties)
            throws PluginIllegalArgumentException, PluginInitializationException {

        // Each call builds a separate node object from the given properties; nothing is cached
        // here.
        return new DellPduNodeMgmt(nodeProperties);

    }

    @Override
    public ServerMgmt getServerMgmtInstance(Properties serverProperties)
            throws PluginIllegalArgumentException, PluginInitializationException {

        // Server management is not offered; callers receive null.
        return null;
    }

}
