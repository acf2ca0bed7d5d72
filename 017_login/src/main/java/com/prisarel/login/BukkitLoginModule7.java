/*
 * Passes the plugin and the PluginConstants.BUKKIT_MODULE_FILE entry to FileEntryLoader, which
 * supplies all of the behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule7
        extends FileEntryLoader {
    public BukkitLoginModule7(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_MODULE_FILE);
    }
}
