/*
 * On a message, registers the implementing object as a listener with the Velocity event manager,
 * using the bootstrap's loader as plugin.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityEventRegistrar extends ChannelListener {
    @Override
    default void onMessage(Object bootstrap) {
        // The argument must be a VelocityBootstrap, or the cast throws ClassCastException.
        VelocityLoader loader = ((VelocityBootstrap) bootstrap).getConfig();
        loader.getServer().getEventManager().register(loader, this);
    }
}
