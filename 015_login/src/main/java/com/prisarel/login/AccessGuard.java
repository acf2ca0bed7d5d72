/*
 * Contract for a login component: name matching, reset and refresh, and getters for its sender,
 * message, proxy API, descriptors and scheduler.
 */
package com.prisarel.login;

public interface AccessGuard {
    boolean matchesName(String name);

    PayloadSender<?> getSender();

    EncodedLoginMessage getLoginMessage();

    void reset();

    ProxyApi getProxyApi();

    void refresh();

    PluginDescriptor3[] getDescriptors();

    TaskScheduler6 getScheduler();
}
