/*
 * Pairs lifecycle control calls with getters that expose the configuration, queued work, listeners
 * and other shared components to implementations.
 */
package com.prisarel.login;

public interface SessionCallbacks {
    void start();

    FileStore getConfig();

    PayloadSender<?> getTaskQueue();

    void stop();

    PluginDescriptor3[] getListeners();

    void pause();

    void resume();

    ProxyApi getState();

    void reset();

    TaskScheduler6 getResult();

}
