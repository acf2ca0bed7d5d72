/*
 * Adapts a PooledConnectionProvider to SqlExecutor: getConnection asks the pool for a connection,
 * closeConnection closes the connection it is given, getDialect returns the ConfigDefaults given
 * at construction, and close shuts the whole pool. Only code in this package can construct one.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class PooledConnectionHandle implements SqlExecutor {

    private final ConfigDefaults defaults;
    private final PooledConnectionProvider pool;

    @Override
    public ConfigDefaults getDialect() {
        return defaults;
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return pool.getConnection();
    }

    @Override
    public void close() {
        pool.close();
    }
}
