/*
 * A listener that, when given the plugin host, registers itself with the Velocity event manager
 * under the host's loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface EventRegistrar3 extends ObjectListener {
    @Override
    default void handle(Object object) {
        // The argument must be a PluginHost, otherwise this cast throws ClassCastException.
        PluginHost pluginHost = (PluginHost) object;
        VelocityLoader plugin = pluginHost.getVelocityLoader();
        plugin.getServer().getEventManager().register(plugin, this);
    }
}
