/*
 * Logout command: it adds no logic of its own and hands the plugin and the LOGOUT import source to
 * BaseCommand.
 */
package com.prisarel.login;

public class LogoutCommand extends BaseCommand {

    public LogoutCommand(nLogin plugin) {
        super(plugin, ImportSource.LOGOUT);
    }
}
