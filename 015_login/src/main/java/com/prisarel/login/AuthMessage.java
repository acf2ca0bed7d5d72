/*
 * Ties a permission value to the authenticated stage and its message key.
 */
package com.prisarel.login;

public class AuthMessage extends LoginPermissionHandler {

    public AuthMessage(int perms) {
        super(perms, AuthStage.AUTHENTICATED, MessageKey.AUTH_MESSAGE);
    }
}
