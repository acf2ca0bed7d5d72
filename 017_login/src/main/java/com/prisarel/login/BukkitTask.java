/*
 * A FileEntryLoader built for an nLoginBukkit plugin, always paired with PluginConstants.BUKKIT.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitTask extends FileEntryLoader {

    public BukkitTask(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT);
    }
}
