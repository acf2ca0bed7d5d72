package com.prisarel.login;

public class AuthPermissionHandler extends LoginPermissionHandler {
    /**
     * Binds the given value to the IN_PROGRESS stage and the NO_PERMISSION message.
     */
    public AuthPermissionHandler(int value) {
        super(value, AuthStage.IN_PROGRESS, MessageKey.NO_PERMISSION);
    }
}
