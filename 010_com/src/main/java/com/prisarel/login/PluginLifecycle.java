package com.prisarel.login;

/**
 * Interface only. This type enforces no order among the lifecycle calls.
 */
public interface PluginLifecycle {

    void loadPlugin();

    void preloadPlugin();

    void enablePlugin();

    void disablePlugin();

    void reloadPlugin();

    LoginPlugin getSettings();

    PlatformAdapter getLogger();

    boolean isFeatureEnabled(String feature);
}
