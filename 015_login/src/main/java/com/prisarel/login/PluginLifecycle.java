/*
 * Contract for plugin start, stop, reload and disable, plus scheduler, logger and permission
 * accessors.
 */
package com.prisarel.login;

public interface PluginLifecycle {

    void stop();

    void reload();

    PayloadSender<?> getScheduler();

    void start();

    TaskScheduler6 getLogger();

    void disable();

    PluginDescriptor3[] getPermissions();

}
