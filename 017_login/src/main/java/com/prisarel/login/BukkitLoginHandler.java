/*
 * Hands the plugin instance and the user id file constant from PluginConstants to FileEntryLoader,
 * which does all the loading.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginHandler extends FileEntryLoader {
    public BukkitLoginHandler(final nLoginBukkit plugin) {
        super(plugin, PluginConstants.userIdFile);
    }
}
