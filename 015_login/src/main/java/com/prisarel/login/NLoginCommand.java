/*
 * Configures an account migrator with the primary import source, then the primary and secondary
 * auth modes.
 */
package com.prisarel.login;

public class NLoginCommand extends AccountMigrator {

    public NLoginCommand(final nLogin plugin) {
        super(plugin, ImportSource.PRIMARY, AuthMode.PRIMARY, AuthMode.SECONDARY);
    }

}
