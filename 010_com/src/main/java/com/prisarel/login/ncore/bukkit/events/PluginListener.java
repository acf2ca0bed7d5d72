/*
 * Default callback that registers the implementing listener with the plugin passed to accept. The
 * argument must be an NLoginPlugin, or the cast throws ClassCastException.
 */
package com.prisarel.login.ncore.bukkit.events;

import com.prisarel.login.Callback;
import com.prisarel.login.NLoginPlugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface PluginListener extends Callback, Listener {

    @Override
    default <T> void accept(T plugin) {
        Plugin p = (NLoginPlugin) plugin;
        p.getServer().getPluginManager().registerEvents(this, p);
    }
}
