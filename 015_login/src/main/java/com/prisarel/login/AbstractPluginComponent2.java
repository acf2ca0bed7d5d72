/*
 * Generic abstract base that gives registrar implementations a protected field holding a plugin of
 * type Plugin.
 */
package com.prisarel.login;

public abstract class AbstractPluginComponent2<Plugin> implements VelocityListenerRegistrar {

    protected Plugin plugin;

}
