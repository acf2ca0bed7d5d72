/*
 * Registers the implementing object with the Velocity event manager, with the loader taken from
 * the bootstrap as owner; any other bootstrap type fails the cast.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityEventListener extends ResultConsumer {

    @Override
    default void accept(Object bootstrap) {
        VelocityLoader loader = ((VelocityLoginBootstrap) bootstrap).getDelay();

        // register as an event listener
        loader.getServer().getEventManager().register(loader, this);
    }
}
