/*
 * Passes the Bukkit plugin and the constant plugin name to the FileEntryLoader base constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule extends FileEntryLoader {

    public BukkitModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.pluginName);
    }
}
