package com.prisarel.login;

/**
 * Builds the login subcommand by passing the plugin and a constant to BaseCommand.
 */
public class LoginSubcommand2 extends BaseCommand {

    public LoginSubcommand2(nLogin plugin) {
        super(plugin, LoginConstants3.LOGIN_SUBCOMMAND);
    }
}
