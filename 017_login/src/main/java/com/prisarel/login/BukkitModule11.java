/*
 * Builds a FileEntryLoader for the plugin, keyed by PluginConstants.configKey.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule11 extends FileEntryLoader {

    public BukkitModule11(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.configKey);
    }
}
