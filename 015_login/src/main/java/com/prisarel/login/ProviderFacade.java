/*
 * Holds one static ProxyApi that every lookup delegates to, so setProvider must be called before
 * the others. getSession ignores its argument and returns the proxy.
 */
package com.prisarel.login;

public class ProviderFacade {

    private static ProxyApi instance;

    public static void setProvider(ProxyApi api) {
        instance = api;
    }

    public static ProxyApi getProvider() {
        return instance;
    }

    public static AuthPlayer lookupHandler(Object p) {
        return instance.toPlayer(p);
    }

    public static MessageSender4 getSession(Object p) {
        return instance.getProxy();
    }
}
