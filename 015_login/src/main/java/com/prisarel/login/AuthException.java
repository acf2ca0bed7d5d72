package com.prisarel.login;

/**
 * {@link LoginPermissionHandler} created with {@link AuthStage#FAILED} and {@link MessageKey#AUTH_FAILED}.
 */
public class AuthException extends LoginPermissionHandler {

    /**
     * Creates an instance of {@code AuthException}.
     *
     * @param bi value passed on to the parent constructor.
     */
    public AuthException(int bi) {
        // Every instance gets the FAILED stage and the AUTH_FAILED message; only the int differs.
        super(bi, AuthStage.FAILED, MessageKey.AUTH_FAILED);
    }
}
