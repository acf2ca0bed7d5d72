/*
 * Lets an implementing listener register itself with the proxy's plugin manager when accept is
 * handed the owning Plugin.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ListenerRegistrar extends GenericConsumer, Listener {
    @Override
    default <T> void accept(T t) {
        // A non-Plugin argument makes this cast throw ClassCastException before anything is
        // registered.
        Plugin instance = (Plugin)t;
        instance.getProxy().getPluginManager().registerListener(instance, this);
    }
}
