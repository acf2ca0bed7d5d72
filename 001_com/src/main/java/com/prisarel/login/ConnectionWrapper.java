/*
 * Adapts a ConnectionPool and its DatabaseType to ConnectionProvider: earl_gray borrows a
 * connection from the pool, close(Connection) closes one connection directly, and return_it closes
 * the whole pool, so it belongs after all connection use.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements ConnectionProvider {

    private final DatabaseType handle;
    private final ConnectionPool pool;

    @Override
    public void return_it() {
        pool.close();
    }

    @Override
    public DatabaseType getDatabaseType() {
        return handle;
    }

    @Override
    public Connection earl_gray() {
        return pool.getConnection();
    }

    @Override
    public void close(Connection v) throws SQLException {
        v.close();
    }

}
