/*
 * Static getters forward to the server held in SenderResolver.server, which init sets along with
 * SenderResolver.plugin. init must run before any getter, because each getter dereferences that
 * field.
 */
package com.prisarel.login;

public class SharedServerHolder2 {

    private static Software serverInstance;
    private static PluginInstance serviceInstance;

    public static PlayerSender getSession(Object any) {
        return SenderResolver.server.getProfile(any);
    }

    /**
     * Ignores its argument and returns the stored server's settings.
     */
    public static MessageCallback getAccountService(Object any) {
        return SenderResolver.server.getSettings();
    }

    public static PluginInstance getSharedServer() {
        return SenderResolver.server;
    }

    public static void init(Software api, PluginInstance server) {
        SenderResolver.plugin = api;
        SenderResolver.server = server;
    }
}
