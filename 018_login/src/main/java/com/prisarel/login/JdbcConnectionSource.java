/*
 * Hands out database connections by asking the driver for a new one on each request, using the
 * stored URL and properties. Each connection is closed when it is released. No connections are
 * kept, so close has nothing to free.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class JdbcConnectionSource implements SqlSession {

    private final Channel2 config;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public Connection getConnection() throws SQLException {
        // No connection is reused: each call opens a new one, and releaseConnection is what closes
        // it.
        return driver.connect(url, properties);
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void close() {
    }

    @Override
    public Channel2 getSession() {
        // Returns the configuration object that was given at construction.
        return config;
    }
}
