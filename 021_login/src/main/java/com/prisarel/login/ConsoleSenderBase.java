/*
 * Two-factor handler fixed to the console auth state and login mode.
 */
package com.prisarel.login;

public class ConsoleSenderBase extends AbstractTwoFactorHandler {

    public ConsoleSenderBase(Config config) {
        super(config, AuthState.CONSOLE, LoginMode.CONSOLE);
    }
}
