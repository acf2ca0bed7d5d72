/*
 * Passes the Bukkit plugin, the login-task constant and the modes SECONDARY then PRIMARY to
 * AbstractLoginModule.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginTask3 extends AbstractLoginModule {
    public BukkitLoginTask3(nLoginBukkit plugin) {
        super(plugin, PluginConstants.LOGIN_TASK, LoginMode.SECONDARY, LoginMode.PRIMARY);
    }
}
