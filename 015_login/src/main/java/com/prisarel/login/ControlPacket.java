/*
 * Subclass that hands n, AuthStage.stage and MessageKey.value to LoginPermissionHandler.
 */
package com.prisarel.login;

public class ControlPacket extends LoginPermissionHandler {
    public ControlPacket(int n) {
        super(n, AuthStage.stage, MessageKey.value);
    }
}
