/*
 * Base for modules that register listeners; it holds the owning plugin, typed by the generic
 * parameter Plugin.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public abstract class AbstractPluginModule<Plugin> implements ListenerRegistrar {

    protected Plugin plugin;

}
