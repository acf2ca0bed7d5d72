/*
 * Adapts a ConnectionPool to the ConnectionProvider interface and tags it with a DatabaseType2
 * dialect. Connections are taken from the pool and handed back by closing them, and close shuts
 * down the pool itself.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledConnection2 implements ConnectionProvider {

    private final DatabaseType2 owner;

    private final ConnectionPool source;

    @Override
    public DatabaseType2 getDialect() {
        return this.owner;
    }

    @Override
    public Connection getConnection() {
        return this.source.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    /**
     * Shuts down the whole source, not a single connection.
     */
    @Override
    public void close() {
        this.source.close();
    }

    PooledConnection2(DatabaseType2 ownerType, ConnectionPool source) {
        this.owner = ownerType;
        this.source = source;
    }
}
