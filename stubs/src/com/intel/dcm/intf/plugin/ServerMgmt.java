/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin;

/**
 * Server management of a plug-in; garladex offers none.
 */
public interface ServerMgmt {
}
