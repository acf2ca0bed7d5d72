package com.prisarel.login;

public class DefaultLoginModule extends BaseCommand {
    /**
     * Binds this command to ImportSource.DEFAULT through the BaseCommand constructor.
     */
    public DefaultLoginModule(nLogin login) {
        super(login, ImportSource.DEFAULT);
    }
}
