package com.prisarel.login;

public interface PluginLifecycle4 {
    boolean isPluginLoaded(String name);

    PlatformAdapter getPlatform();

    void loadPlugin();

    void enablePlugin();

    void disablePlugin();

    void shutdown();
}
