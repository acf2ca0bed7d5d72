/*
 * Passes a plugin instance and ConfigKeys.key to the FileEntryLoader constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitPluginComponent extends FileEntryLoader {

    public BukkitPluginComponent(nLoginBukkit instance) {
        super(instance, ConfigKeys.key);
    }
}
