/*
 * Turns one asynchronous SNMP response into an array of "On"/"Off" outlet states and passes it, or
 * an exception, to the caller's NodeCommEventHandler. That handler and the node come from the
 * CallbackContext carried in the transmit context's user object. The node's outlet count sets the
 * array size. Errors are checked first: a timeout becomes a communication exception, and any other
 * transport error or a positive error index becomes an operation failure. Each path calls the
 * handler once and returns.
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
 * SNMP Callback for getting power state of certain Power Outlet in PDU.
 */
public class GetOutletStateCallback implements SnmpGetResponseListener {
    @Override
    public void onResponse(final SnmpPayloadRespBase response, final SnmpTransmitCtx ctx) {
        // The user object is cast without a check, so a request sent with any other context type
        // fails here before the handler is reached.
        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;

        DellPduNodeMgmt node = context.node;

        if (ctx.error != null) {
            if (ctx.error instanceof SnmpCommunicationException) {
                SnmpCommunicationException e = (SnmpCommunicationException) ctx.error;
                // A timeout is reported as PluginCommunicationException so the caller can tell an
                // unreachable device from a rejected request.
                if (e.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT) {
                    nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
                    return;
                }
            }

            nech.handleEvent(null, new PluginOperationFailedException("Response error:" + ctx.error.getMessage()));
            return;
        }

        // Only a positive error index counts as failure; a response with index 0 goes on to be
        // parsed.
        if (response.getErrorIndex() > 0) {
            nech.handleEvent(null,
                    new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
            return;
        }

        // Outlets with no matching binding keep a null slot: with 8 outlets and 3 matching
        // bindings, five entries stay null.
        String[] state = new String[node.outletNumber];

        for (int i = 0; i < response.getVariableNumber(); i++) {
            VariableBinding vb = response.getVariable(i);

            if (vb.getOid().startsWith(new OID(DellConfig.outletStateOID))) {
                int[] tmpOidArray = vb.getOid().toIntArray();
                // The last sub-identifier is the 1-based outlet number, so an OID ending in .3
                // fills state[2]; 0 or numbers past the outlet count are skipped.
                int index = tmpOidArray[tmpOidArray.length - 1] - 1;
                if (index < 0 || index >= state.length) {
                    continue;
                }
                int stateNum = vb.getVariable().toInt();

                // Only the value 1 means "On"; every other value, such as 0 or 2, is reported as
                // "Off".
                if (stateNum == 1) {
                    state[index] = "On";
                } else {
                    state[index] = "Off";
                }
            }
        }

        nech.handleEvent(state, null);
    }
}
