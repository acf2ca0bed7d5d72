/*
 * Command tied to the NLOGIN_COMMAND_TWO import source; all behaviour comes from BaseCommand.
 */
package com.prisarel.login;

public class NLoginCommandTwo extends BaseCommand {

    public NLoginCommandTwo(nLogin plugin) {
        super(plugin, ImportSource.NLOGIN_COMMAND_TWO);
    }
}
