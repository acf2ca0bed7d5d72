package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.PluginEventRegistrar;

/**
 * A listener base class that holds the plugin instance.
 *
 * @param <Plugin> the type of the plugin
 */
public abstract class BungeeEventListenerBase<Plugin> implements PluginEventRegistrar {

    /**
     * Subclasses reach the plugin through this field. It is null until assigned.
     */
    protected Plugin plugin;

}
