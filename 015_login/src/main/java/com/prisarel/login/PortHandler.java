/*
 * Permission handler built from a port number, the AuthStage.getState stage and the default
 * message key.
 */
package com.prisarel.login;

public class PortHandler extends LoginPermissionHandler {

    public PortHandler(int port) {
        super(port, AuthStage.getState, MessageKey.DEFAULT);
    }
}
