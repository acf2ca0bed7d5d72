/*
 * Permission handler for a given status code, using the default auth stage and the status message
 * key.
 */
package com.prisarel.login;

public class LoginStatusCode
extends LoginPermissionHandler {
    public LoginStatusCode(int code) {
        super(code, AuthStage.DEFAULT, MessageKey.STATUS_MESSAGE);
    }
}
