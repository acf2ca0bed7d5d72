/*
 * Passes the plugin and LoginConstants.LOGIN to the BaseCommand constructor and adds no behaviour
 * of its own.
 */
package com.prisarel.login;

public class LoginCommandExecutor extends BaseCommand {

    public LoginCommandExecutor(nLogin plugin) {
        super(plugin, LoginConstants.LOGIN);
    }
}
