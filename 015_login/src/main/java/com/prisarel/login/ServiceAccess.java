/*
 * Static helpers that each read the shared ProxyApi in OnlinePlayers.instance, returning it, its
 * console, or the AuthPlayer it makes from a player object.
 */
package com.prisarel.login;

public class ServiceAccess {
    private static ProxyApi api;

    public static ProxyApi getInstance() {
        return OnlinePlayers.instance;
    }

    public static PlatformConsole getSession(Object instance) {
        return OnlinePlayers.instance.getConsole();
    }

    public static AuthPlayer getAccount(Object player) {
        return OnlinePlayers.instance.toPlayer(player);
    }

}
