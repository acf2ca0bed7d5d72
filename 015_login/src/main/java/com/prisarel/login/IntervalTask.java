/*
 * LoginPermissionHandler fixed to the INTERVAL stage and its notice; callers choose only the
 * timeout.
 */
package com.prisarel.login;

public class IntervalTask extends LoginPermissionHandler {
    public IntervalTask(int timeout) {
        super(timeout, AuthStage.INTERVAL, MessageKey.INTERVAL_NOTICE);
    }
}
