package com.prisarel.login;

public class DefaultLoginModule extends BaseCommand {
    /**
     * Binds this command to LoginConstants.DEFAULT through the BaseCommand constructor.
     */
    public DefaultLoginModule(nLogin login) {
        super(login, LoginConstants.DEFAULT);
    }
}
