/*
 * Builds the shared login module for the Bukkit plugin with its config keys and the register and
 * login states.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginBase extends AbstractLoginModule {

    public BukkitLoginBase(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.config, LoginState.REGISTER, LoginState.LOGIN);
    }
}
