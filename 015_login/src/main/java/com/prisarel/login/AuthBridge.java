/*
 * Interface with start, stop and reload calls, several accessors and a by-name registration check.
 */
package com.prisarel.login;

public interface AuthBridge {

    void start();

    PayloadSender<?> getSession();

    ProxyApi getSettings();

    boolean isRegistered(String name);

    void stop();

    PluginDescriptor3[] getListeners();

    TaskScheduler6 getStorage();

    void reload();
}
