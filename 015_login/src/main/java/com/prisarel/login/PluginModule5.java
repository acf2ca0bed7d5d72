/*
 * Abstract generic base that implements VelocityListenerRegistrar but declares no members of its
 * own.
 */
package com.prisarel.login;

public abstract class PluginModule5<Plugin> implements VelocityListenerRegistrar {
}
