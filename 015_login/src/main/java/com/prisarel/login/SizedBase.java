/*
 * Passes the given size to LoginPermissionHandler with the DISCORD stage and SIZED_HANDLER message
 * key fixed.
 */
package com.prisarel.login;

public class SizedBase extends LoginPermissionHandler {

    public SizedBase(int size) {
        super(size, TwoFactorStage.DISCORD, MessageKey.SIZED_HANDLER);
    }
}
