package com.prisarel.login;

/**
 * Keeps one static ProxyApi; setProvider must run before find or getService, which both delegate
 * to it.
 */
public class ServiceLocator3 {

    private static ProxyApi provider;

    public static void setProvider(ProxyApi provider) {
        ServiceLocator3.provider = provider;
    }

    public static ProxyApi getProvider() {
        return provider;
    }

    public static PlayerSender find(Object player) {
        return provider.toPlayer(player);
    }

    /**
     * The argument is unused; the proxy comes from the stored provider.
     */
    public static MessageSender4 getService(Object main) {
        return provider.getProxy();
    }
}
