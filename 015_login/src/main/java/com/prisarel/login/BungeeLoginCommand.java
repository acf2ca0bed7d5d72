/*
 * Binds the base command to the given nLogin instance and the ImportSource.LOGIN source.
 */
package com.prisarel.login;

public class BungeeLoginCommand
extends BaseCommand {
    public BungeeLoginCommand(nLogin login) {
        super(login, ImportSource.LOGIN);
    }
}
