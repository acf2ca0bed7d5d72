package com.prisarel.login;

/**
 * Adds nothing to BaseCommand beyond the name in LoginConstants3.COMMAND_NAME.
 */
public class LoginModule8 extends BaseCommand {
    public LoginModule8(nLogin plugin) {
        super(plugin, LoginConstants3.COMMAND_NAME);
    }
}
