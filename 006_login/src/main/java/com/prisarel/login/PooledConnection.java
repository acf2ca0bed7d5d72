/*
 * Wraps a JDBC connection from SqlExecutor so that closing it, as try-with-resources does, hands
 * the connection back through releaseConnection rather than calling Connection.close.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledConnection implements AutoCloseable {

    protected final SqlExecutor pool;
    private final Connection connection;

    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() throws SQLException {
        pool.releaseConnection(connection);
    }

    PooledConnection(SqlExecutor pool, Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }
}
