package com.prisarel.login;

public class LoginModule15 extends BaseCommand {

    public LoginModule15(nLogin plugin) {
        // The command name comes from LoginConstants3.moduleCommand.
        super(plugin, LoginConstants3.moduleCommand);
    }
}
