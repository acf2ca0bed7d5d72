/*
 * Registers the Bukkit platform constant with a primary and a secondary login mode.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule8
extends AbstractLoginModule {
    public BukkitModule8(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_PLATFORM, LoginMode.PRIMARY, LoginMode.SECONDARY);
    }
}
