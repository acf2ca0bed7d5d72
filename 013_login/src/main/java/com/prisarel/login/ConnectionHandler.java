/*
 * Serves SqlExecutor from a DatabasePool and its CipherMode settings: getConnection borrows from
 * the pool, releaseConnection closes the given connection, and close shuts the whole pool.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHandler implements SqlExecutor {
    private final CipherMode config;
    private final DatabasePool pool;

    @Override
    public void close() {
        this.pool.close();
    }

    @Override
    public CipherMode getDataSource() {
        return config;
    }

    ConnectionHandler(CipherMode config, DatabasePool pool) {
        this.config = config;
        this.pool = pool;
    }

    @Override
    public Connection getConnection() {
        return pool.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }
}
