/*
 * Declares the reload, lifecycle, config, storage and registration-lookup operations that a plugin
 * bridge provides.
 */
package com.prisarel.login;

public interface PluginBridge4 {

    void reload();

    void enablePlugin();

    LoginPlugin8 getConfig();

    void preloadPlugin();

    void disablePlugin();

    PlatformAdapter getStorage();

    boolean isRegistered(String username);
}
