/*
 * Plugin lifecycle contract: preload, load, enable, disable and flush, plus access to the settings
 * and the server handle.
 */
package com.prisarel.login;

public interface PluginLifecycle {

    LoginPlugin8 getSettings();

    void disablePlugin();

    void loadPlugin();

    PlatformAdapter getServerHandle();

    void enablePlugin();

    void preloadPlugin();

    void flush();
}
