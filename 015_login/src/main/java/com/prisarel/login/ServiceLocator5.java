/*
 * Static access to a shared ProxyApi kept in ProxyApiHolder.api. setInstance must run first,
 * because the other methods read that field directly.
 */
package com.prisarel.login;

public class ServiceLocator5 {

    private static ProxyApi instance;

    public static ProxyApi getInstance() {
        return ProxyApiHolder.api;
    }

    public static void setInstance(ProxyApi manager) {
        ProxyApiHolder.api = manager;
    }

    public static AuthPlayer resolve(Object o) {
        // Delegates player resolution to the current ProxyApi.
        return ProxyApiHolder.api.getPlayer(o);
    }

    public static MessageSender4 lookupService(Object o) {
        // Returns the proxy exposed by the current ProxyApi.
        return ProxyApiHolder.api.getProxy();
    }
}
