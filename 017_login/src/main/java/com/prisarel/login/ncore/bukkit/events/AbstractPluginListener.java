package com.prisarel.login.ncore.bukkit.events;

public abstract class AbstractPluginListener<Plugin> implements ListenerRegistrar {

    public Plugin plugin;

    public AbstractPluginListener() {
    }

    /**
     * The type parameter is named Plugin, which is why the Bukkit interface is spelled out in full
     * below.
     */
    @Override
    public void accept(Object instance) {
        // The field is set before the Bukkit cast, so it stays assigned even if that cast throws.
        this.plugin = (Plugin) instance;
        org.bukkit.plugin.Plugin plugin = (org.bukkit.plugin.Plugin) instance;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
