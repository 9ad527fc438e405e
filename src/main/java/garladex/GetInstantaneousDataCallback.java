/*
 * Handles replies for the two readings requests, chosen by the action in the callback context.
 * GETDATA walks a chain of GETNEXT requests: after each reply it writes phase and outlet readings
 * into the node's arrays and issues the next request, and once every step is done it reports one
 * PduRealTimeInfo. GETPOWER reads total power from a single reply and reports it in watts.
 * Transport errors, agent errors and a node with zero phases end the request with an exception
 * passed to the caller's handler. The node's getStep, totalGetNumber, powerInfo, phaseInfo and
 * outletInfo are read and updated here, so they must already be sized and set before the first
 * reply arrives.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PduRealTimeInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Date;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 *Callback function for getPduInstantaneous data.
 *
 */
public class GetInstantaneousDataCallback implements SnmpGetResponseListener
{
    @Override
    public void onResponse (SnmpPayloadRespBase response, SnmpTransmitCtx ctx)
    {
        CallbackContext context = (CallbackContext)ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;
        DellPduNodeMgmt node = context.node;
        // Local to each reply: in GETDATA the final result carries total power only if the last
        // reply in the chain held that binding, and NO_VALUE otherwise.
        int power = DellConfig.NO_VALUE;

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

        // A phase count of zero, as recorded by the connect step, aborts before any binding is
        // read; the message shows the numeric error status.
        if(response.getErrorIndex() > 0 || node.phase == 0)
        {
            nech.handleEvent (null, new PluginOperationFailedException("Response error:" + response.getErrorStatus()));

            return;
        }

        switch(context.action)
        {
            case GETDATA:
                    int index = 0;
                    try
                    {
                        for(int i = 0; i < response.getVariableNumber(); i++)
                        {
                            VariableBinding vb = response.getVariable(i);
                            if(vb.getOid().startsWith(new OID(DellConfig.phaseCurrentOID)))
                            {
                                int tmpOidArray[] = vb.getOid().toIntArray();
                                // The row index is the OID's last sub-identifier minus one: a
                                // current binding ending in .3 gives index 2, so phase 3's current
                                // lands in phaseInfo[2]; outlet rows below use the same rule.
                                index = tmpOidArray[tmpOidArray.length - 1 ] - 1;
                                node.phaseInfo[index].load = vb.getVariable().toInt();
                            }
                            else if(vb.getOid().startsWith(new OID(DellConfig.phaseVoltageOID)))
                            {
                                int tmpOidArray[] = vb.getOid().toIntArray();
                                index = tmpOidArray[tmpOidArray.length - 1 ] - 1;
                                node.phaseInfo[index].voltage = vb.getVariable().toInt();
                            }
                            else if(vb.getOid().startsWith(new OID(DellConfig.totalPowerOID)))
                            {
                                // For example, a raw value of 45 becomes 45 * (10 * 1) = 450
                                // watts.
                                power = vb.getVariable().toInt();
                                //The power being returned by the SNMP call has a resolution of 1/100 kw.
                                //convert to watts
                                power *= (10*DellConfig.PowerUnitDivisor);
                            }
                            else if(vb.getOid().startsWith(new OID(DellConfig.outletCurrentOID)))
                            {
                                int tmpOidArray[] = vb.getOid().toIntArray();
                                index = tmpOidArray[tmpOidArray.length - 1 ] - 1;
                                node.outletInfo[index].load = vb.getVariable().toInt();
                            }
                            else if(vb.getOid().startsWith(new OID(DellConfig.outletPowerOID)))
                            {
                                int tmpOidArray[] = vb.getOid().toIntArray();
                                index = tmpOidArray[tmpOidArray.length - 1 ] - 1;
                                node.outletInfo[index].power = vb.getVariable().toInt();
                            }
                            else if(vb.getOid().startsWith(new OID(DellConfig.outletStateOID)))
                            {
                                int tmpOidArray[] = vb.getOid().toIntArray();
                                index = tmpOidArray[tmpOidArray.length - 1 ] - 1;
                                int stateNum = vb.getVariable().toInt();
                                // Any state number other than 1 is shown as Off.
                                if(stateNum == 1){ //onState == 1
                                    node.outletInfo[index].state = "On";
                                }else{
                                    node.outletInfo[index].state = "Off";
                                }
                            }
                        }
                    }
                    finally
                    {
                        // Runs even when reading a binding throws, so the step count still
                        // advances and the next request or the final result still goes out before
                        // the exception leaves onResponse.
                        node.getStep++;
                        // With getStep starting at 0 and totalGetNumber 3, the first two replies
                        // request powerInfo[1] and powerInfo[2], and the third builds the result.
                        if(node.getStep == node.totalGetNumber)
                        {
                            PduRealTimeInfo data = new PduRealTimeInfo(power,
                                                            1, //only one PDU is supported
                                                            node.phaseInfo,
                                                            node.outletNumber,
                                                            node.outletInfo,
                                                            new Date());

                            nech.handleEvent (data, null);
                        }
                        else
                        {
                            try{
                                // Passing this callback and the same context makes the next reply
                                // return here with GETDATA still set.
                                node.snmp.getNext (node.powerInfo[node.getStep],
                                                  this, context);
                            }catch (Exception e)
                            {
                                // A request that cannot be sent ends the chain, and no result
                                // object is delivered.
                                nech.handleEvent (null, new PluginOperationFailedException(e.getMessage()));
                            }

                        }
                    }

                    break;
            case GETPOWER:
                        // Only the first binding is examined, since GETPOWER expects a single
                        // total power value.
                        VariableBinding vb = response.getVariable(0);
                        if(vb.getOid().startsWith(new OID(DellConfig.totalPowerOID)))
                        {
                            power = vb.getVariable().toInt();
                            //The power being returned by the SNMP call has a resolution of 1/100 kw.
                            //convert to watts
                            power *= (10*DellConfig.PowerUnitDivisor);

                            InstantaneousPowerData instantPower = new InstantaneousPowerData();
                            instantPower.data = power;
                            nech.handleEvent (instantPower, null);
                        }
                        else
                        {
                            nech.handleEvent (null, new PluginOperationFailedException("wrong OID" + vb.getOid().toString() + " is returned"));

                        }

                       break;
            // Any other action is ignored and the handler is not called.
            default:
                   break;
         }
    }
}
