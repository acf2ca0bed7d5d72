/*
 * Passes the plugin, the login command entry and two configuration settings to ModuleBase.
 */
package com.prisarel.login;

public class LoginCommand17 extends ModuleBase {

    public LoginCommand17(nLogin plugin) {
        super(plugin, CommandFrameworkAccessor.LOGIN_COMMAND, Config.SECONDARY_SETTING, Config.PRIMARY_SETTING);
    }

}
