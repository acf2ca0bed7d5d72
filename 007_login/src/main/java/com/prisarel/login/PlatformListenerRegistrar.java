package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface PlatformListenerRegistrar extends BungeeEventListener {

    @Override
    default void register2(Object platformAccess) {
        // platformAccess must be a PluginData; anything else fails here with ClassCastException.
        VelocityLoader pluginContainer = ((PluginData) platformAccess).getLoader();
        pluginContainer.getServer().getEventManager().register(pluginContainer, this);
    }

}
