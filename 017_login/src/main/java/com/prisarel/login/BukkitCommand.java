/*
 * Ties the Bukkit plugin to the bukkitCommand config key through FileEntryLoader's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitCommand extends FileEntryLoader {

    public BukkitCommand(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.bukkitCommand);
    }
}
