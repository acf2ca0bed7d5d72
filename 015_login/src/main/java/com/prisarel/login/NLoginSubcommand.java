/*
 * Command built for the given plugin under LoginConstants3.NLOGIN_COMMAND, with all behaviour
 * inherited from BaseCommand.
 */
package com.prisarel.login;

public class NLoginSubcommand extends BaseCommand {

    public NLoginSubcommand(nLogin plugin) {
        super(plugin, LoginConstants3.NLOGIN_COMMAND);
    }
}
