/*
 * Binds a FileEntryLoader to the Bukkit plugin and passes it the shared key from PluginConstants.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule10 extends FileEntryLoader {

    public BukkitModule10(nLoginBukkit plugin) {
        super(plugin, PluginConstants.key);
    }
}
