/*
 * Ties FileEntryLoader to the Bukkit plugin, using the shared PluginConstants.userId.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginComponent extends FileEntryLoader {
    public BukkitLoginComponent(nLoginBukkit plugin) {
        super(plugin, PluginConstants.userId);
    }
}
