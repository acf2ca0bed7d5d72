/*
 * Declares the calls for checking, loading, enabling, disabling and shutting down plugins, plus
 * access to the platform.
 */
package com.prisarel.login;

public interface PluginLifecycle4 {
    boolean isPluginLoaded(String name);

    FileStore getPlatform();

    void loadPlugin();

    void enablePlugin();

    void disablePlugin();

    void shutdown();
}
