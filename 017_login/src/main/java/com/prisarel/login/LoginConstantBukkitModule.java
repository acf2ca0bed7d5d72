package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Passes PluginConstants.LOGIN to BukkitModule; all behaviour is inherited.
 */
public class LoginConstantBukkitModule extends BukkitModule {
    public LoginConstantBukkitModule(nLoginBukkit nLogin) {
        super(nLogin, PluginConstants.LOGIN);
    }
}
