/*
 * Abstract listener registrar that holds a platform plugin object for subclasses.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public abstract class AbstractPluginWrapper<Plugin> implements ListenerRegistrar {
    protected Plugin plugin;
}
