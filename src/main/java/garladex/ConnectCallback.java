/*
 * Handles the reply to the connect query by turning SNMP failures into plugin exceptions for the
 * caller's handler, or by copying model name, phase count, outlet count and outlet capability
 * flags from the returned bindings onto the DellPduNodeMgmt held in the callback context. Each
 * path calls the handler at most once and then returns, passing true on success or a null result
 * with an exception otherwise.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Callback function for connectEntity
 */
public class ConnectCallback implements SnmpGetResponseListener
{
    @Override
    public void onResponse (SnmpPayloadRespBase response, SnmpTransmitCtx ctx)
    {
        CallbackContext context = (CallbackContext)ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;
        DellPduNodeMgmt node = context.node;
        // Only a model name binding sets this, so a reply carrying phase or outlet data but no
        // model still fails at the end.
        Boolean valid = false;

        // A timeout is reported as a communication exception so the caller can tell it apart;
        // every other transport error becomes an operation failure carrying the error message.
        if (ctx.error != null)
        {
        	if (ctx.error instanceof SnmpCommunicationException) {
            	SnmpCommunicationException e = (SnmpCommunicationException)ctx.error;
            	if(e.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT){
                    nech.handleEvent (null, new PluginCommunicationException(ctx.error.getMessage()));
                	return;
            	}
        	}
            
            nech.handleEvent (null, new PluginOperationFailedException("Response error:"+ ctx.error.getMessage()));

            return;
        }

        // A non-zero error status or index from the agent ends the connect with the agent's error
        // text before any binding is read.
        if(response.getErrorIndex () > 0 || response.getErrorStatus () > 0)
        {
            nech.handleEvent (null, new PluginOperationFailedException("Response error:" + response.getErrorText()));

            return;
        }
        else
        {
            for(int i = 0; i < response.getVariableNumber(); i++)
            {
                VariableBinding vb = response.getVariable(i);

                if(vb.getOid().startsWith(new OID(DellConfig.modelOID))){
                    node.modelName = vb.getVariable().toString();
                    valid = true;
                }else if(vb.getOid().startsWith(new OID(DellConfig.phaseNumberOID))){
                    node.phase = vb.getVariable().toInt();
                }else if(vb.getOid().startsWith(new OID(DellConfig.outletNumberSwitchOID))){
                    node.outletNumber = vb.getVariable().toInt();
                    node.outletStateSupported = true;
                }else if(vb.getOid().startsWith(new OID(DellConfig.outletNumberMeterOID))){
                    // The meter outlet count lies under the meter prefix, so it is checked first.
                    node.outletMonitoringSupported = true;
                    node.outletNumber = vb.getVariable().toInt();
                }else if(vb.getOid().startsWith(new OID(DellConfig.outletMeterOID))){
                    node.outletMonitoringSupported = true;
                }
            }
        }

        if(valid == true)
        {
            nech.handleEvent (true, null);
            return;
        }

        // Reached when the reply had no error but no binding matched the model prefix.
        nech.handleEvent (null, new PluginOperationFailedException("wrong OID is returned"));
    }
}
