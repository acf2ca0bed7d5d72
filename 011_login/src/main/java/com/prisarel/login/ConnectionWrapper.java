/*
 * Adapts a ConnectionProvider and an AccountType2 value to SqlDatabase: connections come from the
 * provider, the stored value is reported as the dialect, and reconnecting only closes the
 * provider.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements SqlDatabase {

    private final AccountType2 source;
    private final ConnectionProvider provider;

    @Override
    public AccountType2 getDialect() {
        return source;
    }

    @Override
    public void reconnect() {
        provider.close();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // The connection is closed directly, not handed back to the provider.
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return provider.getConnection();
    }
}
