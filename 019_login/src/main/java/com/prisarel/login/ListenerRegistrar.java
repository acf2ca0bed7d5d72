/*
 * Lets an implementing listener register itself with the proxy's plugin manager when accepted with
 * a LoginPlugin2 context.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public interface ListenerRegistrar extends ResultCallback, Listener {

    @Override
    default void accept(Object context) {
        // Any other context type makes this cast throw ClassCastException.
        LoginPlugin2 cfg = (LoginPlugin2) context;

        Plugin pl = cfg.getPlugin();
        PluginManager pm = pl.getProxy().getPluginManager();
        pm.registerListener(pl, this);
    }

}
