package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.Generated;

public class BukkitComponents {
    final nLoginBukkit plugin;
    public final PluginMessageHandler2 commandHelper;
    public final ServiceHolderB sessionHelper;

    @Generated
    public BukkitComponents(final nLoginBukkit plugin) {
        this.commandHelper = new PluginMessageHandler2(this);
        this.sessionHelper = new ServiceHolderB(this);
        this.plugin = plugin;
    }
}
