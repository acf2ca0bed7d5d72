/*
 * Bukkit-side loader built from the plugin instance and the shared default user id constant.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginBukkitAdapter
        extends FileEntryLoader {
    public NLoginBukkitAdapter(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.defaultUserId);
    }

}
