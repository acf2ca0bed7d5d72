/*
 * Command tied to the NLOGIN_COMMAND_ONE import source; all behaviour comes from BaseCommand.
 */
package com.prisarel.login;

public class NLoginCommandOne extends BaseCommand {

    public NLoginCommandOne(nLogin plugin) {
        super(plugin, ImportSource.NLOGIN_COMMAND_ONE);
    }
}
