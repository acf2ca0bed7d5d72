package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListenerHook extends ChannelListener, Listener {

    @Override
    default void registerListener2(Object plugin) {
        Plugin pluginInst = ((Plugin3) plugin).getBungeeLoader();
        pluginInst.getProxy().getPluginManager().registerListener(pluginInst, this);
    }
}
