/*
 * Binds a file entry loader to the Bukkit plugin using the shared config key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule7 extends FileEntryLoader {
    public BukkitModule7(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.configKey);
    }
}
