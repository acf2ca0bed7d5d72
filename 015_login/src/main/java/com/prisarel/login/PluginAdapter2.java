package com.prisarel.login;

/**
 * Declares no members; concrete subclasses must implement BungeeListenerRegistrar.
 */
public abstract class PluginAdapter2<Plugin>
        implements BungeeListenerRegistrar {
}
