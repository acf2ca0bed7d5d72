/*
 * Builds a FileEntryLoader for the given Bukkit plugin with PluginConstants.secondaryKey.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModuleR
extends FileEntryLoader {
    public BukkitLoginModuleR(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.secondaryKey);
    }
}
