/*
 * Passes the given lock seconds to LoginPermissionHandler together with AuthStage.TIMED and
 * MessageKey.TIMED_NOTICE.
 */
package com.prisarel.login;

public class LoginPacket extends LoginPermissionHandler {
    public LoginPacket(int temporalLockSeconds) {
        super(temporalLockSeconds, AuthStage.TIMED, MessageKey.TIMED_NOTICE);
    }
}
