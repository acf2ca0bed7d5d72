/*
 * Configures its superclass with the spawn-location table and the primary and secondary spawn auth
 * states.
 */
package com.prisarel.login;

public class SpawnLocation extends AccountUuidSync {

    public SpawnLocation(AccountManager3 accountManager3) {
        super(accountManager3, TableDescriptor.SPAWN_LOCATION, AuthState.SPAWN_PRIMARY, AuthState.SPAWN_SECONDARY);
    }
}
