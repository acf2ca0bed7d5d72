/*
 * Response built from a numeric code that always passes the pending stage and the invalid-code
 * message key to its parent.
 */
package com.prisarel.login;

public class IntegerCodeResponse extends LoginPermissionHandler {

    public IntegerCodeResponse(int verificationCode) {
        super(verificationCode, AuthStage.PENDING, MessageKey.INVALID_CODE);
    }
}
