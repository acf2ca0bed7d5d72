/*
 * Abstract base giving subclasses a protected plugin reference typed by the Plugin parameter.
 */
package com.prisarel.login;

public abstract class PluginComponent<Plugin> implements BungeeListenerRegistrar {

    protected Plugin plugin;
}
