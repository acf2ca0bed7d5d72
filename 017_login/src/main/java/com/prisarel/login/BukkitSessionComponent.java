/*
 * Ties FileEntryLoader to the Bukkit plugin, with the same PluginConstants.userId argument.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitSessionComponent extends FileEntryLoader {
    public BukkitSessionComponent(nLoginBukkit plugin) {
        super(plugin, PluginConstants.userId);
    }
}
