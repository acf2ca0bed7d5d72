/*
 * Hands the plugin and module key to FileEntryLoader, adding no behavior.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule12 extends FileEntryLoader {
    public BukkitLoginModule12(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.MODULE_KEY);
    }
}
