/*
 * Builds a FileEntryLoader for the given Bukkit plugin with PluginConstants.primaryKey.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModuleT
extends FileEntryLoader {
    public BukkitLoginModuleT(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.primaryKey);
    }
}
