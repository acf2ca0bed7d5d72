/*
 * Login command that only configures AbstractCommand with the LOGIN type and LOGIN_COMMAND
 * message.
 */
package com.prisarel.login;

public class LoginCommand8 extends AbstractCommand {

    public LoginCommand8(PluginHost2 host) {
        super(host, MessageType2.LOGIN, LoginMessage.LOGIN_COMMAND);
    }
}
