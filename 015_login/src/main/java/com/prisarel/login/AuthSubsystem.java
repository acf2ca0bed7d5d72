/*
 * Creates a command bound to CommandType.AUTH by passing the plugin to BaseCommand.
 */
package com.prisarel.login;

public class AuthSubsystem extends BaseCommand {

    public AuthSubsystem(nLogin plugin) {
        super(plugin, CommandType.AUTH);
    }

}
