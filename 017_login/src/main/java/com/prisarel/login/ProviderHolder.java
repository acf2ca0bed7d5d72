/*
 * Static accessors that go through SharedServerRegistry: init stores the software type and plugin
 * there, and the getters read settings and account lookups from the stored server.
 */
package com.prisarel.login;

public class ProviderHolder {

    private static SoftwareType factory;
    private static LoginPlugin8 provider;

    /**
     * The argument is ignored. The result depends only on init having stored a server first.
     */
    public static MessageCallback getInstance(Object v) {
        return SharedServerRegistry.server.getSettings();
    }

    public static void init(SoftwareType f, LoginPlugin8 p) {
        SharedServerRegistry.plugin = f;
        SharedServerRegistry.server = p;
    }

    public static PlayerSender getAdapter(Object s) {
        return SharedServerRegistry.server.getAccountByObject(s);
    }

}
