/*
 * Lets a listener register itself with the Velocity event manager, using the loader as the owning
 * plugin.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener5 extends ObjectListener {
    @Override
    default void handle(Object plugin){
        // The argument must be a LoginVelocityPlugin, or this cast throws ClassCastException.
        VelocityLoader loader = ((LoginVelocityPlugin) plugin).getVelocityLoader();
        loader.getServer()
                .getEventManager()
                .register(loader, this);
    }
}
