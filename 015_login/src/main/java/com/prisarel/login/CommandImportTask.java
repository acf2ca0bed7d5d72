/*
 * A command that only passes the plugin and LoginConstants3.PRIMARY_COMMAND to BaseCommand.
 */
package com.prisarel.login;

public class CommandImportTask extends BaseCommand {
    public CommandImportTask(nLogin plugin) {
        super(plugin, LoginConstants3.PRIMARY_COMMAND);
    }
}
