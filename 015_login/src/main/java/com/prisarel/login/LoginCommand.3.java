package com.prisarel.login;

public class LoginCommand extends BaseCommand {
    /**
     * Binds this command to the name held in LoginConstants3.COMMAND_NAME.
     */
    public LoginCommand(nLogin nLogin) {
        super(nLogin, LoginConstants3.COMMAND_NAME);
    }
}
