package com.prisarel.login;

/**
 * All behaviour comes from BaseCommand; only the command entry differs.
 */
public class ChangePasswordCommand extends BaseCommand {

    public ChangePasswordCommand(nLogin plugin) {
        super(plugin, LoginConstants3.CHANGE_PASSWORD);
    }
}
