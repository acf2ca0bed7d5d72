/*
 * Stores the plugin passed to accept in a field typed by the type parameter Plugin, then registers
 * this listener with that plugin.
 */
package com.prisarel.login.ncore.bukkit.events;

public abstract class PluginBoundListener<Plugin> implements PluginListener {

    protected Plugin plugin;

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object plugin) {
        this.plugin = (Plugin) plugin;
        // The first cast is unchecked because of erasure. This cast throws ClassCastException when
        // the argument is not a Bukkit Plugin.
        org.bukkit.plugin.Plugin p = (org.bukkit.plugin.Plugin) plugin;
        p.getServer().getPluginManager().registerEvents(this, p);
    }
}
