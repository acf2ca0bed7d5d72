/*
 * Binds a file-entry loader to the Bukkit plugin using the shared PluginConstants entry.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginTask4 extends FileEntryLoader {
    public BukkitLoginTask4(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.fileEntry);
    }
}
