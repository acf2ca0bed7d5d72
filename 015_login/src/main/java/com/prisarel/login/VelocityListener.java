/*
 * Registers the implementing object with the Velocity event manager, through the loader obtained
 * from main.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener extends ObjectListener {

    @Override
    default void handle(Object main) {
        // main must be a PluginHost, or this cast throws.
        VelocityLoader loader = ((PluginHost) main).getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
