/*
 * Holds the plugin type and the server as static state set by init, and the getters read that
 * state. init must run first, or getSharedServer returns null and the other two getters throw
 * NullPointerException. getProfile ignores its argument.
 */
package com.prisarel.login;

public class SharedServerRegistry {

    static SoftwareType plugin;
    static LoginPlugin8 server;

    public static void init(SoftwareType plugin, LoginPlugin8 server) {
        SharedServerRegistry.plugin = plugin;
        SharedServerRegistry.server = server;
    }

    public static LoginPlugin8 getSharedServer() {
        return server;
    }

    public static PlayerSender getPlayerProfile(Object o) {
        return server.getAccountByObject(o);
    }

    public static MessageCallback getProfile(Object o) {
        return server.getSettings();
    }
}
