/*
 * Loader for PluginConstants.bukkitEntry that hands the plugin to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule5 extends FileEntryLoader {

    public BukkitModule5(nLoginBukkit plugin) {
        super(plugin, PluginConstants.bukkitEntry);
    }
}
