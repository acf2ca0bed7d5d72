/*
 * Binds a FileEntryLoader to an nLoginBukkit instance and the ConfigKeys.ENTRY key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginBukkitTask extends FileEntryLoader {
    public NLoginBukkitTask(nLoginBukkit bukkit) {
        super(bukkit, ConfigKeys.ENTRY);
    }
}
