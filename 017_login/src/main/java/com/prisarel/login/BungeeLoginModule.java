/*
 * Hands the plugin and PluginConstants.BUNGEE_MODULE_FILE to FileEntryLoader and overrides
 * nothing.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BungeeLoginModule extends FileEntryLoader {
    public BungeeLoginModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUNGEE_MODULE_FILE);
    }
}
