package com.prisarel.login;

public class LoginModule extends ModuleBase {

    public LoginModule(nLogin plugin) {
        // Passes both AuthMode.PRIMARY and AuthMode.SECONDARY to the base module under
        // MODULE_NAME.
        super(plugin, LoginConstants3.MODULE_NAME, AuthMode.PRIMARY, AuthMode.SECONDARY);
    }

}
