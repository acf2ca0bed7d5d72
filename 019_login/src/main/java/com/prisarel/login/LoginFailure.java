/*
 * Declares a command bound to Mode.LOGIN_FAILURE, passing its plugin context to BaseCommand.
 */
package com.prisarel.login;

public class LoginFailure extends BaseCommand {

    public LoginFailure(PluginContext pluginContext) {
        super(pluginContext, Mode.LOGIN_FAILURE);
    }
}
