package com.prisarel.login;

/**
 * Fixes the mode to Mode.H; callers only choose the connection settings.
 */
public class LoginCommand3 extends BaseCommand {

    public LoginCommand3(ConnectionSettings cs) {
        super(cs, Mode.H);
    }

}
