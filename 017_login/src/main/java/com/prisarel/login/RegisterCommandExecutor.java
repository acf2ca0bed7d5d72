/*
 * Passes the same arguments as the login executor to AbstractLoginModule: the plugin, DEFAULT,
 * PRIMARY and SECONDARY.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class RegisterCommandExecutor extends AbstractLoginModule {

    public RegisterCommandExecutor(nLoginBukkit nLoginBukkit) {
        super(nLoginBukkit, PluginConstants.DEFAULT, LoginMode.PRIMARY, LoginMode.SECONDARY);
    }

}
