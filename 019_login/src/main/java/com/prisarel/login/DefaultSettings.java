/*
 * Builds a crypto guard for the DEFAULT client state using the default settings.
 */
package com.prisarel.login;

public class DefaultSettings extends AbstractCryptoGuard {
    public DefaultSettings(AuthContext context) {
        super(context, ClientState.DEFAULT, AuthConfig.DEFAULT_SETTINGS);
    }
}
