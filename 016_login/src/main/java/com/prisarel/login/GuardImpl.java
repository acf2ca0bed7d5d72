/*
 * Binds the abstract login guard to DEFAULT mode and MessageKey.key.
 */
package com.prisarel.login;

public class GuardImpl extends AbstractLoginGuard {

    public GuardImpl(Config config) {
        super(config, GuardMode.DEFAULT, MessageKey.key);
    }
}
