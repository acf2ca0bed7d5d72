/*
 * Abstract generic base type that adds no members to BungeeListenerRegistrar.
 */
package com.prisarel.login;

public abstract class AbstractPluginModule<Plugin> implements BungeeListenerRegistrar {
}
