/*
 * Command subclass that only passes the plugin and MODULE_COMMAND source to BaseCommand.
 */
package com.prisarel.login;

public class NLoginModule extends BaseCommand {

    public NLoginModule(nLogin plugin) {
        super(plugin, ImportSource.MODULE_COMMAND);
    }

}
