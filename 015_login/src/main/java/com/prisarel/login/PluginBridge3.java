package com.prisarel.login;

public abstract class PluginBridge3<Plugin> implements EventRegistrar6 {

    protected Plugin plugin;
}
