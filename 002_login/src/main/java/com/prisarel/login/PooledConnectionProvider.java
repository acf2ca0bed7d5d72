/*
 * Adapts a ConnectionPool to ConnectionProvider. getConnection borrows from the pool, release
 * closes the given connection, and close shuts the whole pool, after which getConnection should
 * not be called. The settings are only stored and returned.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledConnectionProvider implements ConnectionProvider {

    private final ConnectionPool dataSource;
    private final AuthAction settings;

    @Override
    public void release(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return dataSource.getConnection();
    }

    PooledConnectionProvider(AuthAction settings, ConnectionPool dataSource) {
        this.settings = settings;
        this.dataSource = dataSource;
    }

    @Override
    public AuthAction getSettings() {
        return settings;
    }

    @Override
    public void close() {
        dataSource.close();
    }
}
