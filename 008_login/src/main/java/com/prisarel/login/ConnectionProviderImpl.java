/*
 * Implements Database over a ProviderType and a DatabaseConnectionPool passed to the
 * package-private constructor. Connections come from the pool and are released by closing them,
 * and commit closes the pool itself.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionProviderImpl implements Database {

    private final ProviderType settings;
    private final DatabaseConnectionPool dataSource;

    @Override
    public ProviderType getSettings() {
        return settings;
    }

    @Override
    public Connection getConnection() {
        return dataSource.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void commit() {
        dataSource.close();
    }
}
