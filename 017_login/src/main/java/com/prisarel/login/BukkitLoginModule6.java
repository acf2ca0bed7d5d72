/*
 * Declares a config-type module for the Bukkit plugin whose file-entry loading is inherited.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule6 extends FileEntryLoader {

    public BukkitLoginModule6(nLoginBukkit bukkit) {
        super(bukkit, ModuleType.CONFIG);
    }
}
