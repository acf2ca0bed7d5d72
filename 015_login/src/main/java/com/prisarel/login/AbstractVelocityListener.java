/*
 * Registers this object with the Velocity server's event manager once it is handed the plugin
 * instance, and keeps that instance for subclasses.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public abstract class AbstractVelocityListener<Plugin> implements VelocityListenerRegistrar {

    protected Plugin plugin;

    @Override
    public void handle(Object plugin) {
        this.plugin = (Plugin) plugin;
        // The generic cast above is unchecked, so a wrong argument type fails here with
        // ClassCastException.
        LoginVelocityPlugin velocityPlugin = (LoginVelocityPlugin) plugin;
        VelocityLoader loader = velocityPlugin.getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
