/*
 * Static entry points that return the server stored in SharedServerRegistry, its settings, and an
 * account looked up by object.
 */
package com.prisarel.login;

public class NLoginApi {

    private static SoftwareType instance;

    /**
     * The argument is ignored, so every call returns the same settings.
     */
    public static MessageCallback getUser(Object o) {
        return SharedServerRegistry.server.getSettings();
    }

    public static PluginInstance getSharedServer() {
        return SharedServerRegistry.server;
    }

    public static PlayerSender getUserData(Object o) {
        return SharedServerRegistry.server.getAccountByObject(o);
    }
}
