// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets;

import org.bukkit.entity.Player;

/** Sends titles to players. */
public class TitleAPI {
    /** Looks up the running server's classes for this (nothing to look up in this stand-in). */
    public static void load() {
    }

    /** Shows a title and subtitle, with fade-in, stay and fade-out times in ticks. */
    public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
    }
}
