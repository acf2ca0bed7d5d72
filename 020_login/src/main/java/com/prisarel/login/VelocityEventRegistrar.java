/*
 * Registers the implementing object with the Velocity event manager, with the bootstrap's loader
 * as owner.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityEventRegistrar extends CacheStore {

  @Override
  default void registerListener(Object plugin) {
    // Throws ClassCastException unless plugin is an AbstractLoginBootstrap.
    VelocityLoader velocityLoader = ((AbstractLoginBootstrap) plugin).getVelocityLoader();
    velocityLoader.getServer().getEventManager().register(velocityLoader, this);
  }
}
