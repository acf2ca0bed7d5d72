/*
 * Abstract base keeping a plugin of generic type for Velocity listener registrars.
 */
package com.prisarel.login;

public abstract class PluginHolder<Plugin> implements VelocityListenerRegistrar {

    protected Plugin plugin;

}
