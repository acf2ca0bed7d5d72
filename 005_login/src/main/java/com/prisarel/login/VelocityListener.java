/*
 * Registers the implementing listener with the Velocity event manager; plugin must be a
 * VelocityBootstrapBase, or the cast fails.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener extends ChannelListener {
   @Override
   default void register2(Object plugin) {
      VelocityLoader loader = ((VelocityBootstrapBase)plugin).getLoader();
      loader.getServer().getEventManager().register(loader, this);
   }
}
