package com.prisarel.login;

public class RegisterCommandExecutor extends BaseCommand {

    /**
     * Binds this executor to LoginConstants3.REGISTER; the handling itself is in BaseCommand.
     */
    public RegisterCommandExecutor(nLogin plugin) {
        super(plugin, LoginConstants3.REGISTER);
    }
}
