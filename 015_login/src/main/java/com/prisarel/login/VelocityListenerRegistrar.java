/*
 * Registers this listener with the Velocity event manager under the plugin's VelocityLoader. The
 * argument must be a LoginVelocityPlugin, or the cast throws.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListenerRegistrar extends ObjectListener {

    @Override
    default void handle(Object plugin) {
        VelocityLoader velocityLoader = ((LoginVelocityPlugin)plugin).getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
