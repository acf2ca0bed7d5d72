/*
 * Login command built on BaseCommand with the LOGIN_SUBSYSTEM import source.
 */
package com.prisarel.login;

public class LoginSubsystem extends BaseCommand {

    public LoginSubsystem(nLogin plugin) {
        super(plugin, ImportSource.LOGIN_SUBSYSTEM);
    }
}
