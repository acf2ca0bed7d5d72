/*
 * Contract a platform module implements to load, start, and disable the plugin.
 */
package com.prisarel.login;

public interface PluginModule {
    LoginPlugin8 getConfig();

    void loadPlugin();

    void start();

    PlatformAdapter getScheduler();

    void disablePlugin();
}
