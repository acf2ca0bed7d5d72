/*
 * Permission handler fixed to the THROTTLED stage and message, with a caller-given maximum.
 */
package com.prisarel.login;

public class ThrottledTask extends LoginPermissionHandler {
    public ThrottledTask(final int max) {
        super(max, AuthStage.THROTTLED, MessageKey.THROTTLED);
    }
}
