package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginEventRegistrar extends Callback, Listener {

	@Override
	default void accept(Object data) {
		JavaPlugin plugin = ((LoginPlugin2) data).getLoaderPlugin();
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

}
