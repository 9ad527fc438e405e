/* Stand-in for the host's plugin API, not its real code: only what garladex uses. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * The definition of one node property: its name and options.
 */
public class PropertyEx {
    public String name;
    public Option[] options;

    public PropertyEx(String name, Option... options) {
        this.name = name;
        this.options = options;
    }
}
