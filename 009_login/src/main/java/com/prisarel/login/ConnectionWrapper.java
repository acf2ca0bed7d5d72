/*
 * Adapts a ConnectionFactory and an AuthState to SqlExecutor. Connections come from the factory,
 * and each released connection is closed on its own. close() shuts the whole factory.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionWrapper implements SqlExecutor {

    private final AuthState source;
    private final ConnectionFactory factory;

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() {
        return factory.getConnection();
    }

    @Override
    public AuthState getConfig() {
        return source;
    }

    @Override
    public void close() {
        factory.close();
    }
}
