package com.prisarel.login;

public abstract class PluginBoundListener<Plugin> implements EventRegistrar6 {

    protected Plugin plugin;

    @Override
    public void handle(Object object) {
        // This cast is unchecked. A non-LoginCore argument still sets plugin, then fails at the
        // LoginCore cast below.
        plugin = (Plugin) object;
        org.bukkit.plugin.Plugin bukkitPlugin = ((LoginCore) object).getPlugin();
        bukkitPlugin.getServer().getPluginManager().registerEvents(this, bukkitPlugin);
    }
}
