/*
 * Ties a caller-given attempt limit to the login stage and the attempt-limit message.
 */
package com.prisarel.login;

public class AttemptLimit extends LoginPermissionHandler {
    public AttemptLimit(int limit) {
        super(limit, AuthStage.LOGIN, MessageKey.ATTEMPT_LIMIT);
    }
}
