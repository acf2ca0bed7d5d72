// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.enums;

/** The kind of server software that runs the plugin. */
public enum JarType {
    ;

    /** Reads the running server's kind (none known to this stand-in). */
    public static void load() {
    }
}
