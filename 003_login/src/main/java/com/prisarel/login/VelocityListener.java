package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

/**
 * On accept, registers the implementing object as an event listener with the Velocity server's
 * event manager, owned by the loader taken from the bootstrap.
 */
public interface VelocityListener extends ObjectListener {
    @Override
    default void accept(Object bootStrap) {
        // bootStrap must be a VelocityLoginBootstrap; any other object makes this cast throw a
        // ClassCastException.
        final VelocityLoader loader = ((VelocityLoginBootstrap) bootStrap).getPluginLogger();
        loader.getServer().getEventManager().register(loader, this);
    }
}
