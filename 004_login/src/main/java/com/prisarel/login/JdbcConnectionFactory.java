/*
 * Connection source that opens a fresh JDBC connection from the driver, URL and properties on each
 * request and closes it on release, holding no pool.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class JdbcConnectionFactory implements SqlExecutor {
    private final DatabaseType settings;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public DatabaseType getProvider() {
        return settings;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void close() {
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Driver.connect returns null instead of throwing when the driver does not accept the URL.
        return driver.connect(url, properties);
    }
}
