/*
 * Command whose behavior comes entirely from BaseCommand, built with ImportSource.command.
 */
package com.prisarel.login;

public class LoginCommand6 extends BaseCommand {

    public LoginCommand6(nLogin plugin) {
        super(plugin, ImportSource.command);
    }
}
