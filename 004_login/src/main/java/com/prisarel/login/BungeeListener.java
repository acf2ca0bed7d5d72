package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListener extends ObjectListener, Listener {
    @Override
    default void accept(Object object) {
        BungeeBootstrap eventBus = (BungeeBootstrap) object;
        Plugin plugin = eventBus.getEventBus();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
