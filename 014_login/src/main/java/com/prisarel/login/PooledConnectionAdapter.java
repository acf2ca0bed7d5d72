/*
 * Presents a connection pool through the Database interface. Connections are taken from the
 * connector and the pool is shut down through it, while getHandler returns the separately supplied
 * ConnectionSource unchanged.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledConnectionAdapter implements Database {

    private final ConnectionSource source;
    private final HikariConnectionSource connector;

    @Override
    public void close() {
        connector.close();
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        // The connection is closed directly instead of through the connector, and any SQLException
        // is passed to the caller.
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return connector.getConnection();
    }

    PooledConnectionAdapter(ConnectionSource source, HikariConnectionSource connector) {
        this.source = source;
        this.connector = connector;
    }

    @Override
    public ConnectionSource getHandler() {
        return source;
    }
}
