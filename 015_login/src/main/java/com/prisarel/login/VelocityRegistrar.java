/*
 * Lets an implementing listener register itself with the Velocity server's event manager, using
 * the plugin's loader as owner.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityRegistrar extends ObjectListener {
    @Override
    default void handle(Object instance) {
        // Throws ClassCastException unless the instance is a LoginVelocityPlugin.
        VelocityLoader velocityLoader = ((LoginVelocityPlugin) instance).getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
