/*
 * Declares enable, disable and preload callbacks, plus getAliases and getSettings accessors.
 */
package com.prisarel.login;

public interface PluginLifecycle5 {

    void enablePlugin();

    void disablePlugin();

    void preloadPlugin();

    PlatformAdapter getAliases();

    PluginInstance getSettings();

}
