package com.prisarel.login;

public interface StorageBridge extends PluginModule {

    void reload();

    boolean isEnabled();

    String getName();
}
