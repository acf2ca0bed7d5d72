package com.prisarel.login;

/**
 * Binds the shared BaseCommand setup to LoginConstants3.SESSION_THREE.
 */
public class SessionTaskThree extends BaseCommand {
    public SessionTaskThree(nLogin nLogin) {
        super(nLogin, LoginConstants3.SESSION_THREE);
    }
}
