/*
 * Abstract ListenerRegistrar base that gives subclasses a plugin reference of a generic type.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public abstract class PluginHolder<Plugin> implements ListenerRegistrar {

    protected Plugin plugin;

}
