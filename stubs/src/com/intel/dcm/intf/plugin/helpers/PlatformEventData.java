/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

import java.net.InetAddress;
import java.util.Date;

/**
 * An event that a node reported.
 */
public class PlatformEventData {
    public NodeCapabilityType type;
    public Date time;
    public SeverityLevel severity;
    public InetAddress source;
    public String message;

    public PlatformEventData(NodeCapabilityType type, Date time, SeverityLevel severity,
            InetAddress source, String message) {
        this.type = type;
        this.time = time;
        this.severity = severity;
        this.source = source;
        this.message = message;
    }
}
