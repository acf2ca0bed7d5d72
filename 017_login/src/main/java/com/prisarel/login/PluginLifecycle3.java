/*
 * Lifecycle contract for the plugin: load, enable, disable and reload, plus access to settings and
 * feature lookup.
 */
package com.prisarel.login;

public interface PluginLifecycle3 {
    void enablePlugin();

    PluginInstance getSettings();

    boolean hasFeature(String feature);

    void disablePlugin();

    void reloadConfig();

    void loadPlugin();
}
