/*
 * Sets up an AbstractLoginModule with the plugin, PluginConstants.DEFAULT and both PRIMARY and
 * SECONDARY modes, adding no logic.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginCommandExecutor extends AbstractLoginModule {

    public LoginCommandExecutor(nLoginBukkit nLoginBukkit) {
        super(nLoginBukkit, PluginConstants.DEFAULT, LoginMode.PRIMARY, LoginMode.SECONDARY);
    }

}
