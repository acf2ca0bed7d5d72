/*
 * Hands the plugin and ConfigKeys.BUKKIT to FileEntryLoader, which supplies all behavior.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginService extends FileEntryLoader {

    public BukkitLoginService(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.BUKKIT);
    }
}
