/*
 * Wraps a JDBC connection taken from an SqlDatabase, so that closing the wrapper, for example in
 * try-with-resources, hands the connection to its owner.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledConnection implements AutoCloseable {

    private final Connection connection;
    protected final SqlDatabase owner;

    public Connection getConnection() {
        return connection;
    }

    PooledConnection(SqlDatabase owner, Connection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void close() throws SQLException {
        // The raw connection is not closed here; what happens to it is left to releaseConnection.
        owner.releaseConnection(connection);
    }
}
