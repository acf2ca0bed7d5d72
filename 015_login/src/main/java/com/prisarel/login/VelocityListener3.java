/*
 * When handled, registers the implementing listener with Velocity's event manager.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener3
extends ObjectListener {

    @Override
    default void handle(Object object) {
        // Throws ClassCastException unless the object is a PluginHost; the loader serves as both
        // the plugin owner and the source of the server.
        VelocityLoader velocityLoader = ((PluginHost)object).getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
