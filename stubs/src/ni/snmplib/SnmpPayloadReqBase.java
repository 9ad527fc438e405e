/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * The variable bindings of one request.
 */
public class SnmpPayloadReqBase {
    final List<VariableBinding> variables = new ArrayList<>();

    public void addVar(int[] oid) {
        variables.add(new VariableBinding(new OID(oid)));
    }

    public void addVar(VariableBinding vb) {
        variables.add(vb);
    }
}
