/*
 * Registers the implementing object with the Velocity event manager under the loader of the
 * LoginVelocityPlugin passed in.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface EventRegistrar8 extends ObjectListener {

    @Override
    default void handle(Object object) {
        VelocityLoader loader = ((LoginVelocityPlugin) object).getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
