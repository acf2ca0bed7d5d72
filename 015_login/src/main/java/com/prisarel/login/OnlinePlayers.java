package com.prisarel.login;

/**
 * Static holder for the ProxyApi; every getter reads instance, so setInstance must be called
 * first.
 */
public class OnlinePlayers {

    static ProxyApi instance;

    public static MessageSender4 getConfig(Object channel) {
        return instance.getProxy();
    }

    public static AuthPlayer getLogger(Object player) {
        return instance.toPlayer(player);
    }

    public static ProxyApi getInstance() {
        return instance;
    }

    public static void setInstance(ProxyApi instance) {
        OnlinePlayers.instance = instance;
    }

}
