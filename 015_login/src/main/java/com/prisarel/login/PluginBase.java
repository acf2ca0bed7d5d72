/*
 * Abstract generic base with no members, adding only the BungeeListenerRegistrar contract.
 */
package com.prisarel.login;

public abstract class PluginBase<Plugin> implements BungeeListenerRegistrar {
}
