/*
 * Passes the limit to LoginPermissionHandler with stage LOGIN and message LOGIN_REQUIRED.
 */
package com.prisarel.login;

public class AuthResult3 extends LoginPermissionHandler {

    public AuthResult3(int limit) {
        super(limit, AuthStage.LOGIN, MessageKey.LOGIN_REQUIRED);
    }

}
