/*
 * Passes the plugin instance and the fixed loader entry from PluginConstants to the
 * FileEntryLoader constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginService2 extends FileEntryLoader {

    public BukkitLoginService2(nLoginBukkit plugin) {
        super(plugin, PluginConstants.loaderEntry);
    }

}
