/* Stand-in for the SNMP library ni.snmplib, not its real code: a small working replacement on
 * snmp4j that holds only what garladex calls. */
package ni.snmplib;

import com.intel.dcm.intf.plugin.helpers.SnmpAlgorithm;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

import org.snmp4j.AbstractTarget;
import org.snmp4j.UserTarget;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

/**
 * SNMP v3 requests, as one USM user.
 */
public class SnmpV3Impl extends SnmpBaseImpl {
    private OctetString user;
    private int level;

    /**
     * Security level 0 is no authentication, 1 authentication, 2 authentication and privacy. Each
     * password in use needs its algorithm.
     */
    public void setUSMParam(byte secLevel, String user, SnmpAlgorithm authAlg, String authPass,
            SnmpAlgorithm privAlg, String privPass) throws PluginIllegalArgumentException {
        this.user = new OctetString(user);
        level = SecurityLevel.NOAUTH_NOPRIV + secLevel;
        OID authProtocol = secLevel > 0 ? protocol(authAlg) : null;
        OID privProtocol = secLevel > 1 ? protocol(privAlg) : null;
        usm.addUser(new UsmUser(this.user, authProtocol, octets(authPass), privProtocol, octets(privPass)));
    }

    private static OctetString octets(String text) {
        return text == null ? null : new OctetString(text);
    }

    private static OID protocol(SnmpAlgorithm algorithm) throws PluginIllegalArgumentException {
        if (algorithm == null) {
            throw new PluginIllegalArgumentException("SNMP V3: a password is given without its algorithm");
        }
        switch (algorithm) {
            case MD5:
                return AuthMD5.ID;
            case SHA:
                return AuthSHA.ID;
            case DES:
                return PrivDES.ID;
            default:
                return PrivAES128.ID;
        }
    }

    @Override
    protected AbstractTarget<UdpAddress> credentials() {
        UserTarget<UdpAddress> target = new UserTarget<>();
        target.setSecurityName(user);
        target.setSecurityLevel(level);
        return target;
    }
}
