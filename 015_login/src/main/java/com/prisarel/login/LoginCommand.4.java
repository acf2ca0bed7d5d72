package com.prisarel.login;

/**
 * Binds this command to LoginConstants.LOGIN through the BaseCommand constructor.
 */
public class LoginCommand extends BaseCommand {

    public LoginCommand(nLogin nLogin) {
        super(nLogin, LoginConstants.LOGIN);
    }

}
