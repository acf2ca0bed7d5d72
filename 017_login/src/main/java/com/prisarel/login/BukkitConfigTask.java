/*
 * Passes the Bukkit plugin and the config-task constant to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitConfigTask extends FileEntryLoader {
    public BukkitConfigTask(nLoginBukkit plugin) {
        super(plugin, PluginConstants.CONFIG_TASK);
    }
}
