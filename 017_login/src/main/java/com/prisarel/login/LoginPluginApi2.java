/*
 * Declares a plugin's lifecycle hooks and lookups for its platform adapter, its LoginPlugin8 and
 * other plugins by name.
 */
package com.prisarel.login;

public interface LoginPluginApi2 {
    public PlatformAdapter getPlatform();

    public void loadPlugin();

    public void disablePlugin();

    public LoginPlugin8 getPlugin();

    public boolean hasPlugin(String name);

    public void enablePlugin();

    public void preloadPlugin();

    public void unloadPlugin();
}
