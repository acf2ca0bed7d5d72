/*
 * The default handle casts the plugin object to LoginVelocityPlugin and registers the implementing
 * object with Velocity's event manager under that plugin's loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface ListenerRegistrar2 extends ObjectListener {

    @Override
    default void handle(Object plugin) {
        VelocityLoader loader = ((LoginVelocityPlugin) plugin).getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
