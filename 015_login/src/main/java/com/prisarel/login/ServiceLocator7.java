/*
 * Static access to the ProxyApi held in ProviderHolder; setProvider stores it and the lookups read
 * it without any check.
 */
package com.prisarel.login;

public class ServiceLocator7 {

    public static void setProvider(ProxyApi provider) {
        ProviderHolder.provider = provider;
    }

    public static ProxyApi getProvider() {
        return ProviderHolder.provider;
    }

    /**
     * Converts a platform player object through the provider's toPlayer.
     */
    public static AuthPlayer findAccount(Object player) {
        return ProviderHolder.provider.toPlayer(player);
    }

    public static MessageSender4 findSession(Object player) {
        return ProviderHolder.provider.getProxy();
    }
}
