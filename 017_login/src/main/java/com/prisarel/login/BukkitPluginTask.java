/*
 * Sets up a FileEntryLoader for the Bukkit plugin, passing the fixed Bukkit entry constant.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitPluginTask
extends FileEntryLoader {
    public BukkitPluginTask(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_ENTRY);
    }
}
