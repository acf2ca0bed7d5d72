/*
 * Adapts a ConnectionPool to the SqlDatabase interface and pairs it with an AuthMode3 that is
 * returned as the statement provider. Connections come from the pool, releasing a connection
 * closes it, and close shuts the whole pool.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Provides connections by delegation to a {@link ConnectionPool}.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements SqlDatabase {

    /**
     * The wrapper only hands this out through getStatementProvider and never uses it itself.
     */
    private final AuthMode3 dataSource;
    private final ConnectionPool connectionPool;

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return connectionPool.getConnection();
    }

    @Override
    public AuthMode3 getStatementProvider() {
        return dataSource;
    }

    /**
     * Closes the underlying connection pool.
     */
    @Override
    public void close() {
        connectionPool.close();
    }
}
