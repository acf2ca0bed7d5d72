/*
 * Registers the implementing object as a proxy event listener under the plugin returned by
 * getLoader; the argument must be a LoginCore or the cast throws.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListener extends ChannelListener, Listener {

    @Override
    default void register(Object loginObj) {
        Plugin plugin =
                ((LoginCore) loginObj).getLoader();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
