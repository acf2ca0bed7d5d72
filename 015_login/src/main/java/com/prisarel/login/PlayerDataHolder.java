/*
 * Static access point that forwards to the ProviderHolder instance, passing a message to its
 * getConfig to get player data.
 */
package com.prisarel.login;

public class PlayerDataHolder {
    private static ProxyApi instance;

    public static AuthPlayer getPlayerData(final Object message) {
        return ProviderHolder.instance.getConfig(message);
    }

    public static ProxyApi getInstance() {
        return ProviderHolder.instance;
    }
}
