/*
 * Adapts a DatabaseConnector2 and its DatabaseType3 to ConnectionProvider: connections come
 * straight from the connector, and release closes the whole connector.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements ConnectionProvider {

    private final DatabaseType3 holder;
    private final DatabaseConnector2 database;

    @Override
    public void close(Connection connection) throws SQLException {
        // Closes just this connection; the connector stays usable until release is called.
        connection.close();
    }

    @Override
    public void release() {
        database.close();
    }

    @Override
    public DatabaseType3 getDatabaseType() {
        return holder;
    }

    @Override
    public Connection getConnection() {
        return database.getConnection();
    }
}
