/*
 * Configures a login module from the alternate login-service key, passing SECONDARY before
 * PRIMARY.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginAltService extends AbstractLoginModule {

    public BukkitLoginAltService(nLoginBukkit bukkit) {
        // The state order is the reverse of the main login service's.
        super(bukkit, ConfigKeys.ALT_LOGIN_SERVICE, LoginState.SECONDARY, LoginState.PRIMARY);
    }
}
