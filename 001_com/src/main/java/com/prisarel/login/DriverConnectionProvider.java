/*
 * Opens JDBC connections by passing a fixed URL and property set straight to a Driver, and closes
 * them on request; the config object is only held and returned. reset does nothing because the
 * provider keeps no state between calls.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking the four final fields in declaration
 * order.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionProvider implements CipherContext {

    private final CaseEnumOne config;
    private final Driver driver;
    private final String jdbcUrl;
    private final Properties connectionProperties;

    @Override
    public void reset() {}

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection openConnection() throws SQLException {
        return driver.connect(jdbcUrl, connectionProperties);
    }

    @Override
    public CaseEnumOne getConfig() {
        return config;
    }
}
