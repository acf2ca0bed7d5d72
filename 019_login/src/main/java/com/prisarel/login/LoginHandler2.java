/*
 * Login policy passing the given context with DEFAULT client state and POLICY_OPTION.
 */
package com.prisarel.login;

public class LoginHandler2 extends AbstractLoginPolicy {

    public LoginHandler2(AuthContext context) {
        super(context, ClientState.DEFAULT, AuthConfig.POLICY_OPTION);
    }
}
