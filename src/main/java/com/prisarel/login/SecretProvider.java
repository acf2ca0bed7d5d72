package com.prisarel.login;

/**
 * The kind of database the account storage runs on, as the storage set-up brought in from
 * 021_login names it (021's CallSiteStrings: openDataSource picks the connection by it, migrate the
 * table statements; {@link SqlExecutor#getDatabase()}, {@link ConnectionWrapper},
 * {@link DriverConnectionFactory}; 021's files call it SecretProvider and AsyncExecutors). No part of
 * the first commit declares it; written from its callers, with the kinds they name. The plugin's
 * settings name the kind (PlatformCore.enable reads it); its texts there are hidden in the first commit.
 */
public enum SecretProvider {
    MYSQL,
    MARIADB,
    SQLITE
}
