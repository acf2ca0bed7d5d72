package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Static holder for the ProxyApi; every getter reads instance, so setInstance must be called
 * first.
 */
public class OnlinePlayers {

    static ProxyApi instance;

    public static PlatformConsole getConsole(Object channel) {
        return instance.getConsole();
    }

    public static AuthPlayer toPlayer(Object player) {
        return instance.toPlayer(player);
    }

    public static ProxyApi getInstance() {
        return instance;
    }

    public static void setInstance(ProxyApi instance) {
        OnlinePlayers.instance = instance;
    }

    /**
     * Sends an already formatted text to the player (the API's password and unregister notices;
     * PlayerUnregisterCommand calls it too). Added from those callers; no part declares it.
     */
    public static void broadcast(Player player, String message) {
        player.sendMessage(message);
    }
}
