/*
 * Subclass that hands n, AuthStage.stage and MessageKey.value to LoginPermissionHandler.
 */
package com.prisarel.login;

public class StatusPacket extends LoginPermissionHandler {
    public StatusPacket(int n) {
        super(n, AuthStage.stage, MessageKey.value);
    }
}
