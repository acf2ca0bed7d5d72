/*
 * Casts the given object to LoginVelocityPlugin and registers this listener with its loader's
 * Velocity event manager.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface LoaderRegistrar extends ObjectListener {

    @Override
    default void handle(Object object) {
        VelocityLoader loader = ((LoginVelocityPlugin) object).getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
