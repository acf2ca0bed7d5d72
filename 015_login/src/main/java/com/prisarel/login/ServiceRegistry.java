/*
 * Read access to the shared ProxyApi in ProviderHolder, with account lookup and proxy access but
 * no setter.
 */
package com.prisarel.login;

public class ServiceRegistry {

    private static ProxyApi provider;

    /**
     * Hands the object to the provider's toPlayer and returns its result.
     */
    public static AuthPlayer findAccount(Object object) {
        return ProviderHolder.provider.toPlayer(object);
    }

    public static MessageSender4 findSession(Object object) {
        return ProviderHolder.provider.getProxy();
    }

    public static ProxyApi getProvider() {
        return ProviderHolder.provider;
    }
}
