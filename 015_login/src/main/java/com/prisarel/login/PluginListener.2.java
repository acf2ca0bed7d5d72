package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginListener extends Listener, ObjectListener {
	@Override
	default void handle(Object object) {
		JavaPlugin plugin = ((BukkitLoginBootstrap) object).getPlugin();
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
}
