/*
 * Ties a FileEntryLoader to the configuration file constant, passing the nLoginBukkit instance
 * through.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitComponent2 extends FileEntryLoader {

    public BukkitComponent2(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.CONFIG_FILE);
    }
}
