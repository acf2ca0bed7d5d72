/*
 * Static holder for a Software and a PluginInstance set together by init; every getter reads the
 * PluginInstance, so init must run before any of them.
 */
package com.prisarel.login;

public class SharedServerAccess3 {

    private static Software sharedPlugin;
    private static PluginInstance sharedServer;

    public static void init(Software w, PluginInstance s) {
        SharedServerAccess3.sharedPlugin = w;
        SharedServerAccess3.sharedServer = s;
    }

    public static PluginInstance getSharedServer() {
        return SharedServerAccess3.sharedServer;
    }

    /**
     * The sender argument is ignored; the shared server's settings are returned.
     */
    public static MessageCallback getUser(Object sender) {
        return SharedServerAccess3.sharedServer.getSettings();
    }

    /**
     * Looks up the account for the given sender object through the shared PluginInstance.
     */
    public static PlayerSender getPlayerProfile(Object sender) {
        return SharedServerAccess3.sharedServer.getAccountByObject(sender);
    }
}
