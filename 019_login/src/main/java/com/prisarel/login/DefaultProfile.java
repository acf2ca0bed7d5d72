/*
 * Ties the two-factor request handler to the default client state and default-profile
 * configuration.
 */
package com.prisarel.login;

public class DefaultProfile extends TwoFactorRequestHandler {

    public DefaultProfile(AuthContext authContext) {
        super(authContext, ClientState.DEFAULT, AuthConfig.DEFAULT_PROFILE);
    }
}
