/*
 * Command with no logic of its own: it hands the plugin and the CHANGE_PASSWORD import source to
 * BaseCommand.
 */
package com.prisarel.login;

public class RegisterCommand2 extends BaseCommand {

    public RegisterCommand2(nLogin plugin) {
        super(plugin, ImportSource.CHANGE_PASSWORD);
    }

}
