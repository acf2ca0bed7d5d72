/*
 * Abstract base that gives BungeeListenerRegistrar implementations a protected plugin reference of
 * generic type Plugin.
 */
package com.prisarel.login;

public abstract class AbstractPluginComponent<Plugin> implements BungeeListenerRegistrar {
    protected Plugin plugin;
}
