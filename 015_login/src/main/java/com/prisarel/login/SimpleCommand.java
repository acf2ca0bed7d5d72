package com.prisarel.login;

public class SimpleCommand extends BaseCommand {

    /**
     * Passes LoginConstants.COMMAND and the given nLogin instance to the base constructor.
     */
    public SimpleCommand(nLogin login) {
        super(login, LoginConstants.COMMAND);
    }
}
