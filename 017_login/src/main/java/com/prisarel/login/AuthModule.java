/*
 * Binds the auth-module config key to the plugin through the FileEntryLoader base constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class AuthModule extends FileEntryLoader {
    public AuthModule(nLoginBukkit nLogin) {
        super(nLogin, ConfigKeys.AUTH_MODULE);
    }
}
