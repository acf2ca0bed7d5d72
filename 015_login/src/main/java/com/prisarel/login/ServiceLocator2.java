/*
 * Writes the shared ProxyApi into OnlinePlayers.instance, and getSession here and ServiceAccess
 * read back whatever setInstance last stored there.
 */
package com.prisarel.login;

public class ServiceLocator2 {
    private static ProxyApi api;

    public static void setInstance(ProxyApi instance) {
        OnlinePlayers.instance = instance;
    }

    public static PlatformConsole getSession(Object instance) {
        return OnlinePlayers.instance.getConsole();
    }
}
