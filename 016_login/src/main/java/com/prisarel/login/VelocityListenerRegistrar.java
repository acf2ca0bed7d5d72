/*
 * Default callback that registers the implementing object as a listener with the Velocity server's
 * event manager.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListenerRegistrar extends Callback4 {

    @Override
    default void accept(Object object) {
        // The argument must be a VelocityLoginBootstrap, otherwise the cast throws
        // ClassCastException.
        VelocityLoginBootstrap bootstrap = (VelocityLoginBootstrap) object;
        VelocityLoader loader = bootstrap.getScheduler();
        loader.getServer().getEventManager().register(loader, this);
    }
}
