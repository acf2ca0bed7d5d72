package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Database handle backed by a connection pool.
 */
public class ConnectionWrapper implements SqlDatabase {

    private final PooledConnectionProvider connector;
    private final AuthMode3 delegate;

    /**
     * Both arguments are stored as given, with no null checks.
     */
    ConnectionWrapper(AuthMode3 delegate, PooledConnectionProvider connector) {
        this.delegate = delegate;
        this.connector = connector;
    }

    /**
     * Shuts down the whole connector; releaseConnection only closes one connection.
     */
    @Override
    public void close() {
        connector.close();
    }

    @Override
    public void releaseConnection(Connection conn) throws SQLException {
        conn.close();
    }

    @Override
    public AuthMode3 getConfig() {
        return delegate;
    }

    @Override
    public Connection getConnection() {
        return connector.getConnection();
    }
}
