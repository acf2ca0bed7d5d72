/*
 * Builds an AbstractLoginModule from the Bukkit plugin, the login file constant and the modes
 * FIRST and SECOND.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule4 extends AbstractLoginModule {

    public BukkitLoginModule4(nLoginBukkit plugin) {
        super(plugin, PluginConstants.LOGIN_FILE, LoginMode.FIRST, LoginMode.SECOND);
    }
}
