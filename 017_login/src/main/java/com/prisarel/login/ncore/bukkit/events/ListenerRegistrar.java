package com.prisarel.login.ncore.bukkit.events;

import com.prisarel.login.GenericConsumer;
import com.prisarel.login.AbstractLoginPlugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerRegistrar extends GenericConsumer, Listener {

    @Override
    default <T> void accept(T plugin) {
        // A plugin that is not an AbstractLoginPlugin throws ClassCastException before
        // registration happens.
        Plugin l = (AbstractLoginPlugin) plugin;
        l.getServer().getPluginManager().registerEvents(this, l);
    }
}
