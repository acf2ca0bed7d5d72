/*
 * Lets a BungeeCord listener register itself: accept treats its argument as a Plugin and adds this
 * listener to that proxy's plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListener3 extends GenericConsumer, Listener {

    @Override
    default <T> void accept(T target) {
        // Any argument that is not a Plugin fails here with ClassCastException.
        Plugin plugin = (Plugin) target;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
