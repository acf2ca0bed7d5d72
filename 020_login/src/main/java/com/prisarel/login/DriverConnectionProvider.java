/*
 * Implements SqlDatabase without a pool: each getConnection call asks the JDBC driver for a new
 * connection with the stored URL and properties, and releaseConnection closes it outright.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionProvider implements SqlDatabase {

    private final AuthMode3 settings;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public AuthMode3 getSettings() {
        return settings;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return driver.connect(url, properties);
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    /**
     * Nothing to shut down, since no connection is held between calls.
     */
    @Override
    public void close() {
    }
}
