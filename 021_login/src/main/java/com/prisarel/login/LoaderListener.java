/*
 * Event listener mixin that registers itself with the Velocity proxy's event manager when accept
 * is called.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface LoaderListener extends ListenerBase {

    @Override
    default void accept(Object loaderHolder) {
        // loaderHolder must be a LoaderHolder, or the cast throws ClassCastException; the loader
        // is passed as the owning plugin.
        VelocityLoader velocityLoader = ((LoaderHolder) loaderHolder).getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
