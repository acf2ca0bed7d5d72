/*
 * Binds a FileEntryLoader to the Bukkit plugin under the MODULE_B config key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModuleB extends FileEntryLoader {

    public BukkitModuleB(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.MODULE_B);
    }

}
