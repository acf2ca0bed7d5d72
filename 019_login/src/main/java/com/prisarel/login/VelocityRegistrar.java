/*
 * On accept, casts the argument to PlatformPlayer and registers this object as an event listener
 * on that player's Velocity server, with the loader as owner.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityRegistrar extends ResultCallback {
    @Override
    default void accept(Object object) {
        final PlatformPlayer player = (PlatformPlayer) object;
        VelocityLoader mod = player.getLoader();
        mod.getServer().getEventManager().register(mod, this);
    }
}
