/*
 * Builds a FileEntryLoader bound to the given nLoginBukkit instance and the
 * ConfigKeys.BUKKIT_ENTRY key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule13
extends FileEntryLoader {
    public BukkitLoginModule13(nLoginBukkit nloginBukkit) {
        super(nloginBukkit, ConfigKeys.BUKKIT_ENTRY);
    }
}
