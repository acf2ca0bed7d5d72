/*
 * Hands out JDBC connections by calling a driver directly with a fixed URL and properties; each
 * request opens a new connection and release closes it.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionProvider implements ConnectionProvider {

    @Getter
    private final DatabaseType3 config;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public void reset() {

    }

    @Override
    public Connection getConnection() throws SQLException {
        // Per the JDBC Driver contract, this returns null rather than throwing if the driver does
        // not accept the URL.
        return driver.connect(url, properties);
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

}
