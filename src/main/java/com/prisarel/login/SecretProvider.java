package com.prisarel.login;

/**
 * The kind of database the account storage runs on, as the set-up brought in from 021_login
 * names it ({@link SqlExecutor#getDatabase()}, {@link ConnectionWrapper}, {@link DriverConnectionFactory};
 * 021's files call it SecretProvider and AsyncExecutors). No part of the first commit declares it;
 * written from its callers, with the kinds the 021 set-up switches on (its {@code openDataSource}).
 * The kinds' own texts (driver class names, JDBC prefixes) are hidden in the first commit.
 */
public enum SecretProvider {
    MYSQL,
    SQLITE
}
