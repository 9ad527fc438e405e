/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * One option of a property definition, such as MANDATORY=True.
 */
public class Option {
    public OptionType type;
    public String value;

    public Option(OptionType type, String value) {
        this.type = type;
        this.value = value;
    }
}
