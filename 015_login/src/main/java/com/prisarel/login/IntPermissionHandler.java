/*
 * A LoginPermissionHandler built from a level alone, with PENDING stage and DEFAULT message key.
 */
package com.prisarel.login;

public class IntPermissionHandler extends LoginPermissionHandler {
    public IntPermissionHandler(int level) {
        super(level, AuthStage.PENDING, MessageKey.DEFAULT);
    }
}
