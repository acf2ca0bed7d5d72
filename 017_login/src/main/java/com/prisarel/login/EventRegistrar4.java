package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface EventRegistrar4 extends Listener, GenericConsumer {

    @Override
    default <T> void accept(T instance) {
        // Any instance other than a LoginPlugin throws ClassCastException before the listener is
        // registered.
        Plugin plugin = (LoginPlugin) instance;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
