// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets;

/** Builds chat components for the running server. */
public class ChatComponent {
    /** Looks up the running server's classes for this (nothing to look up in this stand-in). */
    public static void load() {
    }
}
