/*
 * Database backed by a ConnectionPool that hands out pooled connections and fixed ModeConstants;
 * closing the session closes the pool.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * The constructor is package-private, so only code in com.prisarel.login can create a session.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SqlSessionImpl implements Database {

    private final ModeConstants settings;
    private final ConnectionPool repository;

    @Override
    public void close() {
        repository.close();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Releases by closing the connection itself rather than by calling the pool.
        connection.close();
    }

    @Override
    public ModeConstants getSettings() {
        return settings;
    }

    @Override
    public Connection getConnection() {
        return repository.getConnection();
    }
}
