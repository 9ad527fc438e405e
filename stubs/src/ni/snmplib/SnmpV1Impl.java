/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

/**
 * SNMP v1 requests, with a community.
 */
public class SnmpV1Impl extends SnmpBaseImpl {
    private OctetString community;

    public void setCommunity(String community) {
        this.community = new OctetString(community);
    }

    @Override
    protected AbstractTarget<UdpAddress> credentials() {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>();
        target.setCommunity(community);
        target.setVersion(SnmpConstants.version1);
        return target;
    }
}
