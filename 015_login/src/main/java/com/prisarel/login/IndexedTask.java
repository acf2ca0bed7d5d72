/*
 * LoginPermissionHandler fixed to the AUTHENTICATED stage and COMMAND_USAGE message, so only
 * minArgs varies.
 */
package com.prisarel.login;

public class IndexedTask extends LoginPermissionHandler {

    public IndexedTask(int minArgs) {
        super(minArgs, AuthStage.AUTHENTICATED, MessageKey.COMMAND_USAGE);
    }

}
