/*
 * An abstract EventRegistrar6 base that gives subclasses a plugin reference of the generic type
 * named Plugin.
 */
package com.prisarel.login;

public abstract class PluginComponent3<Plugin> implements EventRegistrar6 {
    protected Plugin plugin;
}
