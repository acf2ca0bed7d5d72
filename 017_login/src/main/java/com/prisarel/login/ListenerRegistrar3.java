/*
 * Lets a listener register itself: accept casts its argument to Plugin and registers this object
 * with that plugin's manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ListenerRegistrar3
extends GenericConsumer,
Listener {
    @Override
    default public <T> void accept(T t) {
        // An argument that is not a Plugin throws ClassCastException here.
        Plugin plugin = (Plugin)t;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
