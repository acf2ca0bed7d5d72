/*
 * Lets a Bungee listener register itself: handle unwraps a BungeeBootstrap's plugin and registers
 * this listener with that proxy's plugin manager, and any other object type throws
 * ClassCastException.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListener4 extends Listener, ObjectListener {

    @Override
    default void handle(Object pluginObject) {
        Plugin pl = ((BungeeBootstrap) pluginObject).getPlugin();
        pl.getProxy().getPluginManager().registerListener(pl, this);
    }

}
