package com.prisarel.login;

/**
 * Module built with type DEFAULT plus the SECONDARY and PRIMARY configs.
 */
public class LoginTask6 extends ModuleBase {

    public LoginTask6(nLogin plugin) {
        super(plugin, ModuleType.DEFAULT, Config.SECONDARY, Config.PRIMARY);
    }
}
