/*
 * Passes the Bukkit login instance, plugin id and two login modes to the base module.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule extends AbstractLoginModule {

    public BukkitLoginModule(nLoginBukkit login) {
        super(login, PluginConstants.pluginId, LoginMode.FIRST, LoginMode.SECOND);
    }
}
