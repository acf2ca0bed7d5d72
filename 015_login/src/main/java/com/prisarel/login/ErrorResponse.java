/*
 * Builds a LoginPermissionHandler for an id, always fixed to AuthStage.stageB and
 * MessageKey.errorMessage.
 */
package com.prisarel.login;

public class ErrorResponse extends LoginPermissionHandler {

    public ErrorResponse(int id) {
        super(id, AuthStage.stageB, MessageKey.errorMessage);
    }

}
