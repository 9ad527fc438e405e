/*
 * Builds a NodeSysInfo describing the PDU from one asynchronous SNMP response and hands it, or an
 * exception, to the caller's handler taken from the CallbackContext. Error handling matches the
 * outlet-state callback: a timeout becomes PluginCommunicationException, and other transport
 * errors or a positive error index become PluginOperationFailedException. Otherwise each variable
 * binding is matched by OID prefix against the configured OIDs, and its value is copied into the
 * matching field. The MAC address is collected in a local and set only after the loop. Fields with
 * no matching binding keep NodeSysInfo's defaults.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP Callback for getting general PDU info.
 */
public class GetSysInfoCallback implements SnmpGetResponseListener {

    @Override
    public void onResponse(final SnmpPayloadRespBase response, final SnmpTransmitCtx ctx) {
        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;

        if (ctx.error != null) {
            if (ctx.error instanceof SnmpCommunicationException) {
                SnmpCommunicationException e = (SnmpCommunicationException) ctx.error;
                if (e.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT) {
                    nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
                    return;
                }
            }

            nech.handleEvent(null, new PluginOperationFailedException("Response error:" + ctx.error.getMessage()));
            return;
        }

        if (response.getErrorIndex() > 0) {
            nech.handleEvent(null,
                    new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
            return;
        }

        NodeSysInfo info = new NodeSysInfo();

        // Holds the MAC address. Whichever interface address comes later in the response with a
        // non-empty value wins; it stays null if neither is present.
        String tempaddr = null;
        for (int i = 0; i < response.getVariableNumber(); i++) {

            VariableBinding vb = response.getVariable(i);

            // The checks are separate ifs, not else-ifs, so a binding whose OID starts with more
            // than one configured prefix sets every matching field.
            if (vb.getOid().startsWith(new OID(DellConfig.modelOID))) {
                info.nodeDesc = vb.getVariable().toString();
                // Device type and model are only filled when the model OID is present; without it
                // both stay at their defaults.
                info.deviceType = "PDU";
                info.deviceModel = "Dell " + info.nodeDesc + " PDU";
            }

            if (vb.getOid().startsWith(new OID(DellConfig.firmwareVersionOID))) {
                info.nodeFirmwareVer = vb.getVariable().toString();
            }
            
            if (vb.getOid().startsWith(new OID(DellConfig.IfPhysAddress1))) {
                // Empty values are ignored, so an empty second interface address cannot overwrite
                // a non-empty first one.
                if (!vb.getVariable().toString().toUpperCase().equals("")){
                    tempaddr = vb.getVariable().toString().toUpperCase();
                }
            }
            
            if (vb.getOid().startsWith(new OID(DellConfig.IfPhysAddress2))) {
                if (!vb.getVariable().toString().toUpperCase().equals("")){
                    tempaddr = vb.getVariable().toString().toUpperCase();
                }
            }

            // As with the address, an empty serial number leaves nodePlatformId unset instead of
            // storing an empty string.
            if (vb.getOid().startsWith(new OID(DellConfig.serialNumber))) {
                if (!vb.getVariable().toString().toUpperCase().equals("")){
                    info.nodePlatformId = vb.getVariable().toString();
                }
            }

            if (vb.getOid().startsWith(new OID(DellConfig.productURL))) {
                if (!vb.getVariable().toString().toUpperCase().equals("")){
                    info.mngConsoleURL = vb.getVariable().toString();
                }
            }

            // The outlet count and rating are read as integers with toInt, so these OIDs are
            // expected to hold numeric values.
            if (vb.getOid().startsWith(new OID(DellConfig.outletNumberMeterOID))) {
                info.outletNumber = vb.getVariable().toInt();
            }

           if (vb.getOid().startsWith(new OID(DellConfig.pduRating))) {
                info.pduRating = vb.getVariable().toInt();
            }

        }

        // Assigned after the loop so the address reflects the last non-empty interface value, or
        // null.
        info.nodeMacAddress = tempaddr;
        nech.handleEvent(info, null);
    }
}
