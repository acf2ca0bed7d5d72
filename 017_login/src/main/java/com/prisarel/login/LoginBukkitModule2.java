/*
 * Loader for the Bukkit plugin's file entries that passes the module constant to its base class.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginBukkitModule2 extends FileEntryLoader {
    public LoginBukkitModule2(nLoginBukkit plugin) {
        super(plugin, PluginConstants.MODULE);
    }
}
