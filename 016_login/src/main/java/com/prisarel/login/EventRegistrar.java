package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar extends Callback4, Listener {

    @Override
    default void accept(Object host) {
        JavaPlugin bridge = ((LoginBukkitPlugin) host).getJavaPlugin();
        bridge.getServer().getPluginManager().registerEvents(this, bridge);
    }
}
