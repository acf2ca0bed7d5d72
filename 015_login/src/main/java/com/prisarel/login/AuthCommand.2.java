package com.prisarel.login;

public class AuthCommand extends BaseCommand {

    /**
     * Passes the AUTH constant to BaseCommand and adds no setup of its own.
     */
    public AuthCommand(nLogin instance) {
        super(instance, LoginConstants3.AUTH);


    }
}
