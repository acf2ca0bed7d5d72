/*
 * Sets up the shared login module for the Bukkit plugin, passing the Bukkit platform constant and
 * the primary and secondary login modes.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginBukkitModule extends AbstractLoginModule {

    public LoginBukkitModule(nLoginBukkit plugin) {
        super(plugin,
                PluginConstants.BUKKIT,
                LoginMode.PRIMARY,
                LoginMode.SECONDARY);
    }
}
