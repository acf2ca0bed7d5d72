/*
 * Passes its int argument on together with AuthStage.COMPLETED and MessageKey.LOGIN_STATE.
 */
package com.prisarel.login;

public class LoginStateException extends LoginPermissionHandler {

    public LoginStateException(int within) {
        super(within, AuthStage.COMPLETED, MessageKey.LOGIN_STATE);
    }
}
