package com.prisarel.login;

public class LoginComponent extends BaseCommand {

    public LoginComponent(nLogin plugin) {
        // The command key comes from LoginConstants3, and the plugin passes straight to
        // BaseCommand.
        super(plugin, LoginConstants3.componentKey);
    }
}
