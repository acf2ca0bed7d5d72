package com.prisarel.login;

/**
 * Command registered under LoginConstants.DEFAULT_COMMAND; all behaviour comes from BaseCommand.
 */
public class LoginSubcommand extends BaseCommand {

    public LoginSubcommand(nLogin plugin) {
        super(plugin, LoginConstants.DEFAULT_COMMAND);
    }
}
