package com.prisarel.login;

/**
 * Binds the shared BaseCommand setup to LoginConstants3.SESSION_TWO.
 */
public class SessionTaskTwo extends BaseCommand {
    public SessionTaskTwo(nLogin nLogin) {
        super(nLogin, LoginConstants3.SESSION_TWO);
    }
}
