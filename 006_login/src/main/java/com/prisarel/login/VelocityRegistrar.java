/*
 * Registers this handler with the Velocity proxy's event manager under the bootstrap's loader; the
 * bootstrap must be a VelocityBootstrap.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityRegistrar extends ChannelMessageHandler {

  @Override
  default void registerListeners(Object bootstrap) {
    VelocityLoader loader = ((VelocityBootstrap) bootstrap).getLoader();

    loader.getServer().getEventManager().register(loader, this);
  }
}
