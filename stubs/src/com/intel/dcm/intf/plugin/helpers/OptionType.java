/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Kinds of option on a property definition.
 */
public enum OptionType {
    MANDATORY,
    SELECTION,
    ACCESS_MODE,
    HIDDEN,
    UNIQUE,
    DEFAULT
}
