/*
 * Holds a Software and PluginInstance set by install; resolve turns a player object into a
 * PlayerSender through the instance, so install must run first.
 */
package com.prisarel.login;

public class ServiceLocator {

    private static Software registry;

    private static PluginInstance session;

    public static PlayerSender resolve(Object player) {
        return session.getProfile(player);
    }

    public static void install(Software software, PluginInstance instance) {
        registry = software;
        session = instance;
    }

}
