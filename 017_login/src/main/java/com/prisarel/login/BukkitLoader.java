/*
 * Registers a login module for the Bukkit plugin with its identifier and the SECONDARY and PRIMARY
 * login modes.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoader extends AbstractLoginModule {

    public BukkitLoader(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_LOADER_ID, LoginMode.SECONDARY,
                LoginMode.PRIMARY);
    }
}
