/*
 * Registers the Bukkit plugin as a login module, handing the Bukkit platform constant and both
 * login modes to AbstractLoginModule.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginBukkitModule extends AbstractLoginModule {

    public NLoginBukkitModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT, LoginMode.PRIMARY, LoginMode.SECONDARY);
    }
}
