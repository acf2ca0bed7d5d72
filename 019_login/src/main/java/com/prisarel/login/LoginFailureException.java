/*
 * Passes the given CacheDirectoryHost to the parent constructor, always with the LOGIN_FAILURE
 * error code.
 */
package com.prisarel.login;

public class LoginFailureException extends AbstractCommandFilter {

    public LoginFailureException(CacheDirectoryHost failureReason2) {
        super(failureReason2, LoginErrorCode.LOGIN_FAILURE);
    }
}
