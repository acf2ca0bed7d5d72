/*
 * Binds the file entry loader to the Bukkit plugin with PluginConstants.entryType.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule9 extends FileEntryLoader {

    public BukkitLoginModule9(nLoginBukkit plugin) {
        super(plugin, PluginConstants.entryType);
    }

}
