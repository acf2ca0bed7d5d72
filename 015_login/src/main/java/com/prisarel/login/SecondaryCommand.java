/*
 * A command that only passes the plugin and LoginConstants3.SECONDARY_COMMAND to BaseCommand.
 */
package com.prisarel.login;

public class SecondaryCommand extends BaseCommand {
    public SecondaryCommand(nLogin plugin) {
        super(plugin, LoginConstants3.SECONDARY_COMMAND);
    }
}
