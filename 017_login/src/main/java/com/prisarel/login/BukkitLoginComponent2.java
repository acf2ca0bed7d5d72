/*
 * Binds a FileEntryLoader to the given nLoginBukkit plugin with the fixed PluginConstants.ENTRY
 * value, and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginComponent2 extends FileEntryLoader {

    public BukkitLoginComponent2(nLoginBukkit plugin) {

        super(plugin, PluginConstants.ENTRY);
    }
}
