/*
 * Builds a login module by handing the plugin, a config key and two login states to the shared
 * base class.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginModule3 extends AbstractLoginModule {

    public LoginModule3(nLoginBukkit nLoginBukkit) {
        super(
                nLoginBukkit,
                ConfigKeys.MODULE_KEY,
                LoginState.FIRST,
                LoginState.SECOND
        );
    }

}
