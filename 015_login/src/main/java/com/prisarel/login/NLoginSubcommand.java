/*
 * Defines a command that only passes the plugin and the NLOGIN_COMMAND import source to
 * BaseCommand.
 */
package com.prisarel.login;

public class NLoginSubcommand extends BaseCommand {

    public NLoginSubcommand(nLogin plugin) {
        super(plugin, ImportSource.NLOGIN_COMMAND);
    }
}
