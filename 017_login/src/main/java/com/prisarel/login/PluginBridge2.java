/*
 * Plugin lifecycle contract (preload, load, update, disable), plus settings and permission lookup.
 */
package com.prisarel.login;

public interface PluginBridge2 {

    void update();

    PluginInstance getSettings();

    boolean hasPermission(String permission);

    void disablePlugin();

    void preloadPlugin();

    void loadPlugin();
}
