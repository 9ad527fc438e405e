package garladex;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

/**
 * Context will be passed to snmp lib. So pass the operation type,
 * DellPduNodeMgmt object and callback function provided by caller
 *
 */
public class CallbackContext
{
    /** caller callback */
    public NodeCommEventHandler callerCallback;
    /**operation*/
    public Operation action;
    /**DellPduNodeMgmt object*/
    public DellPduNodeMgmt node;
}
