package com.prisarel.login;

/**
 * Adds no behavior of its own and passes LoginConstants3.B to BaseCommand.
 */
public class AuthCommand extends BaseCommand {

    public AuthCommand(nLogin plugin) {
        super(plugin, LoginConstants3.B);
    }
}
