/*
 * Binds the AbstractLoginCheck base to the LOGIN_COMMAND mode and message key.
 */
package com.prisarel.login;

public class LoginCommand3 extends AbstractLoginCheck {

    public LoginCommand3(PluginContext3 pluginContext) {
        super(pluginContext, Argon2Mode.LOGIN_COMMAND, MessageKey.LOGIN_COMMAND);
    }

}
