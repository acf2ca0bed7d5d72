/*
 * Wraps a Connection for try-with-resources: closing the wrapper hands the connection to
 * DatabaseBridge.releaseConnection, and getConnection returns it until then.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class ReleasingConnection implements AutoCloseable {

    private final Connection connection;
    protected final DatabaseBridge closer;

    @Override
    public void close() throws SQLException {
        closer.releaseConnection(connection);
    }

    /**
     * Package-private, so only this package creates wrappers.
     */
    ReleasingConnection(DatabaseBridge closer, Connection connection) {
        this.closer = closer;
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
