/*
 * Builds a module on the Bukkit plugin, passing its base class the module key and two login
 * states.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule3 extends AbstractLoginModule {

    public BukkitModule3(nLoginBukkit plugin) {
        super(plugin, PluginConstants.MODULE_KEY, LoginState.PRIMARY, LoginState.SECONDARY);
    }
}
