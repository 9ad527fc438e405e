/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Receives the answer of a node call: a result, or the exception that ended it.
 */
public interface NodeCommEventHandler {
    void handleEvent(Object result, Exception e);
}
