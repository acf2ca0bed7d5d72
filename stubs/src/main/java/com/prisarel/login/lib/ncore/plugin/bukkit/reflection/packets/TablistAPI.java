// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets;

/** Sets the header and footer of players' tab lists. */
public class TablistAPI {
    /** Looks up the running server's classes for this (nothing to look up in this stand-in). */
    public static void load() {
    }
}
