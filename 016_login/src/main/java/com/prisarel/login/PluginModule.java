package com.prisarel.login;

public interface PluginModule extends ValueSupplier {
    boolean isEnabled();

    boolean isReady();

    void initialize();

    Runnable getStartupTask();
}
