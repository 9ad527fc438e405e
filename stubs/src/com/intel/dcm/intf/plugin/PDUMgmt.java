/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

/**
 * The outlets and real-time data of a power distribution unit.
 */
public interface PDUMgmt {
    void getRealTimePduData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void getOutletNumber(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void getOutletState(int port, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void setOutletState(int port, String action, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    int getOutletPower(int outletIndex) throws PluginIllegalArgumentException, PluginInitializationException;
}
