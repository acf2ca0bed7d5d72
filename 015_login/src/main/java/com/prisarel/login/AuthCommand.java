package com.prisarel.login;

/**
 * Adds no behavior of its own and passes ImportSource.B to BaseCommand.
 */
public class AuthCommand extends BaseCommand {

    public AuthCommand(nLogin plugin) {
        super(plugin, ImportSource.B);
    }
}
