/*
 * Reports the outcome of an asynchronous SNMP SET of an outlet's power state to the caller's
 * handler from the CallbackContext. A transport error or a positive error index is sent as
 * PluginOperationFailedException. Success is signalled by calling handleEvent with both arguments
 * null, so the handler must read (null, null) as completion.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

/**
 * SnmpGetResponseListener instance used as a callback for asynchronous SNMP-SET of the Power Switch State for
 * supplied IPDU-Outlet.
 */
public class SetOutletStateCallback implements SnmpGetResponseListener {
    @Override
    public void onResponse(final SnmpPayloadRespBase response, final SnmpTransmitCtx ctx) {
        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;

        // Unlike the get callbacks, timeouts are not told apart here; every transport error
        // becomes an operation failure carrying the raw message.
        if (ctx.error != null) {
            nech.handleEvent(null, new PluginOperationFailedException(ctx.error.getMessage()));
            return;
        }

        if (response.getErrorIndex() > 0) {
            nech.handleEvent(null,
                    new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
            return;
        }

        nech.handleEvent(null, null);
    }
}
