/*
 * Base type that gives every subclass a shared protected plugin reference of the generic type.
 */
package com.prisarel.login;

public abstract class AbstractPluginModule2<Plugin> implements EventRegistrar6 {

    protected Plugin plugin;

}
