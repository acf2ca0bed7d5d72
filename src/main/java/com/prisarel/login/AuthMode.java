package com.prisarel.login;

/**
 * The plugin's own authentication state, as CallSiteTable.getAuthMode reports it (LoginBootstrap
 * records its name; LoginGuard compares it with PENDING). No part of the first commit declares it;
 * its constants are those its callers name: PENDING, and the two modes that AuthModeCommand
 * switches the server between (it refuses a switch to the mode the server is in already).
 * It is the kind of storage the server runs on: 004's AccountMigrator, the task of the two mode
 * entries, copies the accounts of the storage of one mode into the storage of the other, and
 * allows it between PRIMARY and SECONDARY whichever is in force, as the storage set-up (021's
 * CallSiteStrings.openDataSource) opens MYSQL and MARIADB alike; PENDING, the mode when the
 * configuration names none, is the third kind, the SQLite file. getStorage is that kind.
 */
public enum AuthMode {
    PENDING(SecretProvider.SQLITE),
    PRIMARY(SecretProvider.MYSQL),
    SECONDARY(SecretProvider.MARIADB);

    private final SecretProvider storage;

    AuthMode(SecretProvider storage) {
        this.storage = storage;
    }

    /** The kind of storage the storage set-up opens for this mode. */
    public SecretProvider getStorage() {
        return storage;
    }
}
