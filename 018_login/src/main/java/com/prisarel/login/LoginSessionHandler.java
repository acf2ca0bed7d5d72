/*
 * Binds a user data loader to the LOGIN_SESSION constant and adds no behavior of its own.
 */
package com.prisarel.login;

public class LoginSessionHandler extends UserDataLoader {

    public LoginSessionHandler(AuthPlugin authPlugin) {
        super(authPlugin, ConstantsHolder.LOGIN_SESSION);
    }
}
