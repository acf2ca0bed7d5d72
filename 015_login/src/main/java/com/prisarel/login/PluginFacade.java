/*
 * Static holder for one ProxyApi; setInstance must run before resolve or lookup, which otherwise
 * throw NullPointerException.
 */
package com.prisarel.login;

public class PluginFacade {

    private static ProxyApi instance;

    public static void setInstance(ProxyApi instance) {
        PluginFacade.instance = instance;
    }

    public static AuthPlayer resolve(Object object) {
        return PluginFacade.instance.toPlayer(object);
    }

    public static ProxyApi getInstance() {
        return PluginFacade.instance;
    }

    /**
     * The argument is ignored; every call returns the proxy's sender.
     */
    public static MessageSender4 lookup(Object object) {
        return PluginFacade.instance.getProxy();
    }
}
