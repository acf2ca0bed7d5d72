/*
 * Pairs a Channel2 with a ConnectionProvider as one SqlSession. Connections and shutdown go
 * through the provider, while a single connection is released by closing it directly.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Package access limits construction to this package; arguments follow field order, data source
 * then provider.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SqlConnectionHandle implements SqlSession {

    private final Channel2 dataSource;
    private final ConnectionProvider provider;

    @Override
    public Connection getConnection() {
        return provider.getConnection();
    }

    @Override
    public Channel2 getSession() {
        return dataSource;
    }

    @Override
    public void close() {
        provider.close();
    }

    @Override
    public void releaseConnection(Connection conn) throws SQLException {
        conn.close();
    }

}
