package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.Generated;

public class BukkitMessageListeners {

    final nLoginBukkit plugin;
    public final ConfigMessageListener listenerHolder;
    public final PluginMessageHandler sessionTracker;

    @Generated
    public BukkitMessageListeners(nLoginBukkit plugin) {
        this.sessionTracker = new PluginMessageHandler(this);
        this.listenerHolder = new ConfigMessageListener(this);
        this.plugin = plugin;
    }
}
