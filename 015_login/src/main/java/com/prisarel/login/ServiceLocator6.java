/*
 * Keeps one static ProxyApi set by setInstance, and adapt and getHandler forward to it. If either
 * is called before setInstance, it dereferences null.
 */
package com.prisarel.login;

public class ServiceLocator6 {

    private static ProxyApi instance;

    public static AuthPlayer adapt(Object obj) {
        return instance.toPlayer(obj);
    }

    public static MessageSender4 getHandler(Object obj) {
        return instance.getProxy();
    }

    public static void setInstance(ProxyApi instance) {
        ServiceLocator6.instance = instance;
    }

    public static ProxyApi getInstance() {
        return instance;
    }
}
