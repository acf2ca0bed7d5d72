// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.reflection;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/** The running server's classes, found by reflection when the library loads (none in this stand-in). */
public class Reflection {
    /** The server's player entity class. */
    public static Class<?> entityPlayerClass;
    /** The method that gives a Bukkit player's entity. */
    public static Method getHandleMethod;

    /** Sends a packet object to the player's connection (nothing to send through in this stand-in). */
    public static void sendPacket(Player player, Object packet) {
    }
}
