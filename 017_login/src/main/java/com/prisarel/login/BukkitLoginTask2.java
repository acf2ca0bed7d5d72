/*
 * Loads file entries for Bukkit by passing the plugin and FileEntryType.BUKKIT to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginTask2
        extends FileEntryLoader {
    public BukkitLoginTask2(nLoginBukkit nLoginBukkit) {
        super(nLoginBukkit, FileEntryType.BUKKIT);
    }
}
