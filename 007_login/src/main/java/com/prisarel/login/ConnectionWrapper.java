/*
 * Adapts a ConnectionPool to ConnectionProvider: connections come from the pool, each released
 * connection is closed, and refresh closes the pool itself.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor that takes database and then pool.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements ConnectionProvider {

    private final DatabaseType2 database;
    private final ConnectionPool pool;

    @Override
    public DatabaseType2 getDatabase() {
        return database;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return pool.getConnection();
    }

    @Override
    public void refresh() {
        pool.close();
    }
}
