/*
 * Login command built wholly on BaseCommand, tagged with the LOGIN_COMMAND import source.
 */
package com.prisarel.login;

public class LoginCommand24 extends BaseCommand {

    public LoginCommand24(nLogin plugin) {
        super(plugin, ImportSource.LOGIN_COMMAND);
    }

}
