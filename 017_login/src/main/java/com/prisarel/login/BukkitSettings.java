/*
 * Binds FileEntryLoader to the plugin instance and the BUKKIT_SETTINGS constant and adds nothing
 * else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitSettings extends FileEntryLoader {

    public BukkitSettings(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.BUKKIT_SETTINGS);
    }

}
