/*
 * Creates a session message handler with the standard permission type for a caller-supplied int.
 */
package com.prisarel.login;

public class SessionMessage extends LoginPermissionHandler {

    public SessionMessage(int b) {
        super(
                b,
                PermissionType.STANDARD,
                MessageKey.SESSION
        );
    }

}
