// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.enums;

/** The game version of the running server, among the versions the callers name. */
public enum ServerVersion {
    v1_5, v1_6, v1_7, v1_8, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16, v1_17,
    v1_16_4_R01, v1_16_4_R02, v1_16_4_R03;

    private static ServerVersion current;

    /** Reads the running server's version (none known to this stand-in). */
    public static void load() {
    }

    public static ServerVersion getServerVersion() {
        return current;
    }
}
