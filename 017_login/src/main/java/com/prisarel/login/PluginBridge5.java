/*
 * Contract for loading and disabling, checking plugins by name, and reaching settings and storage.
 */
package com.prisarel.login;

public interface PluginBridge5 {

    void loadPlugin();

    void disablePlugin();

    boolean hasPlugin(String name);

    LoginPlugin8 getSettings();

    PlatformAdapter getStorage();

}
