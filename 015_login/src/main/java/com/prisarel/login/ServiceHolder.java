/*
 * Holds one process-wide ProxyApi, set through setApi and read back either directly or through its
 * console.
 */
package com.prisarel.login;

public class ServiceHolder {
    private static ProxyApi API;

    /**
     * The argument is ignored; setApi must have run first, or the static field is still null.
     */
    public static PlatformConsole getProxy(Object object) {
        return API.getConsole();
    }

    public static void setApi(ProxyApi api) {
        API = api;
    }

    public static ProxyApi getApi() {
        return API;
    }
}
