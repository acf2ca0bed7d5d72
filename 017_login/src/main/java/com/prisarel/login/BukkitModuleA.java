/*
 * Binds a FileEntryLoader to the Bukkit plugin under the MODULE_A config key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModuleA extends FileEntryLoader {

    public BukkitModuleA(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.MODULE_A);
    }
}
