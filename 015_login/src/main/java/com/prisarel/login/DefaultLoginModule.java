package com.prisarel.login;

public class DefaultLoginModule extends BaseCommand {
    /**
     * Binds this command to LoginConstants3.DEFAULT through the BaseCommand constructor.
     */
    public DefaultLoginModule(nLogin login) {
        super(login, LoginConstants3.DEFAULT);
    }
}
