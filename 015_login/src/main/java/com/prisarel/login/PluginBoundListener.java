package com.prisarel.login;

public abstract class PluginBoundListener<Plugin> implements BukkitListenerRegistrar {

    protected Plugin plugin;

    @Override
    public void handle(Object object) {
        // This cast is unchecked. A non-BukkitLoginBootstrap argument still sets plugin, then fails at the
        // BukkitLoginBootstrap cast below.
        plugin = (Plugin) object;
        org.bukkit.plugin.Plugin bukkitPlugin = ((BukkitLoginBootstrap) object).getPlugin();
        bukkitPlugin.getServer().getPluginManager().registerEvents(this, bukkitPlugin);
    }
}
