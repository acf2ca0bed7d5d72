package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityEventRegistrar extends ObjectListener {

    @Override
    default void handle(Object host) {
        PluginHost module = (PluginHost) host;
        VelocityLoader velocityPlugin = module.getVelocityLoader();
        velocityPlugin.getServer().getEventManager().register(velocityPlugin, this);
    }
}
