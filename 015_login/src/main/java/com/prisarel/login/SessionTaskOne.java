package com.prisarel.login;

/**
 * Binds the shared BaseCommand setup to LoginConstants3.SESSION_ONE.
 */
public class SessionTaskOne extends BaseCommand {
    public SessionTaskOne(nLogin nLogin) {
        super(nLogin, LoginConstants3.SESSION_ONE);
    }
}
