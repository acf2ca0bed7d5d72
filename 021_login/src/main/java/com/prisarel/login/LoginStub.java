/*
 * Fixes the access guard to the active state and access mode.
 */
package com.prisarel.login;

public class LoginStub extends LoginAccessGuard {

    public LoginStub(Config config) {
        super(config, AuthState.ACTIVE, LoginMode.ACCESS);
    }
}
