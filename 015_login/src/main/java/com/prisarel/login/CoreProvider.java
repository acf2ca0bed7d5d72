/*
 * Static entry points that delegate to the shared ProxyProvider.instance: wrap gets an AuthPlayer
 * through getConfig, and createHandle returns the getProxy() sender.
 */
package com.prisarel.login;

public class CoreProvider {

    private static ProxyApi instance;

    public static AuthPlayer wrap(Object player) {
        return ProxyProvider.instance.getConfig(player);
    }

    public static ProxyApi getInstance() {
        return ProxyProvider.instance;
    }

    public static MessageSender createHandle(Object player) {
        return ProxyProvider.instance.getProxy();
    }

}
