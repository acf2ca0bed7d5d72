/*
 * The default handle registers the implementing object as a Velocity event listener owned by the
 * plugin's VelocityLoader, and the plugin argument must be a LoginVelocityPlugin.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface ServerEventRegistrar extends ObjectListener {

    @Override
    default void handle(Object plugin) {
        LoginVelocityPlugin loginVelocityPlugin = (LoginVelocityPlugin) plugin;
        VelocityLoader velocityLoader = loginVelocityPlugin.getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
