/*
 * Binds the Bukkit plugin instance to a file entry loader under the plugin's name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginTask extends FileEntryLoader {
    public BukkitLoginTask(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.name);
    }
}
