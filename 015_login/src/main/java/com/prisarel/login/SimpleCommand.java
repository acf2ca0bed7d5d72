package com.prisarel.login;

public class SimpleCommand extends BaseCommand {

    /**
     * Passes LoginConstants3.COMMAND and the given nLogin instance to the base constructor.
     */
    public SimpleCommand(nLogin login) {
        super(login, LoginConstants3.COMMAND);
    }
}
