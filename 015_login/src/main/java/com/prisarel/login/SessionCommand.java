/*
 * Builds a migrator fixed to the secondary import source, passing secondary then primary auth
 * modes to its parent.
 */
package com.prisarel.login;

public class SessionCommand extends AccountMigrator {

    public SessionCommand(nLogin instance) {
        super(instance, ImportSource.SECONDARY, AuthMode.SECONDARY, AuthMode.PRIMARY);
    }
}
