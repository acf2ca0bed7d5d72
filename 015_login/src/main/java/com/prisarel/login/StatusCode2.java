/*
 * A LoginPermissionHandler fixed to the STATUS stage and the STATUS_CODE message key, with the int
 * supplied by the caller.
 */
package com.prisarel.login;

public class StatusCode2 extends LoginPermissionHandler {

    public StatusCode2(int i) {
        super(i, AuthStage.STATUS, MessageKey.STATUS_CODE);
    }

}
