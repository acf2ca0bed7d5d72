/*
 * Configures a login module from the main login-service key, passing PRIMARY before SECONDARY.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginService3 extends AbstractLoginModule {

    public BukkitLoginService3(nLoginBukkit bukkit) {
        super(bukkit, ConfigKeys.LOGIN_SERVICE, LoginState.PRIMARY, LoginState.SECONDARY);
    }
}
