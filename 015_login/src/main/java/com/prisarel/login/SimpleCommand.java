package com.prisarel.login;

public class SimpleCommand extends BaseCommand {

    /**
     * Passes ImportSource.COMMAND and the given nLogin instance to the base constructor.
     */
    public SimpleCommand(nLogin login) {
        super(login, ImportSource.COMMAND);
    }
}
