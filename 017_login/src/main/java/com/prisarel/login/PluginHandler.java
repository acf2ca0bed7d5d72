/*
 * Declares a plugin lifecycle of preload, enable and disable, plus a keyword check.
 */
package com.prisarel.login;

public interface PluginHandler {

    void preloadPlugin();

    PluginInstance getPluginInstance();

    void enablePlugin();

    boolean isAllowed(String keyword);

    void disablePlugin();
}
