/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * System information of a node.
 */
public class NodeSysInfo {
    public String nodeDesc;
    public String deviceType;
    public String deviceModel;
    public String nodeFirmwareVer;
    public String nodeMacAddress;
    public String nodePlatformId;
    public String mngConsoleURL;
    public int outletNumber;
    public int pduRating;
}
