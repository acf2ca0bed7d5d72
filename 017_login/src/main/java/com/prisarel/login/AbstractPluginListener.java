/*
 * Base for listeners that keep a reference to their owning plugin.
 */
package com.prisarel.login;

public abstract class AbstractPluginListener<P>
        implements com.prisarel.login.ncore.bungee.events.PluginEventRegistrar {

    protected P plugin;

}
