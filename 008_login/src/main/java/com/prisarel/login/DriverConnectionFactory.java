/*
 * Hands out JDBC connections straight from a Driver, using the URL and properties fixed at
 * construction, and closes them on release. Commit does nothing, so each connection's own commit
 * behaviour applies.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionFactory implements DatabaseAccess {

    private final ProviderType settings;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public Connection getConnection() throws SQLException {
        // By the JDBC contract, connect returns null when the driver does not accept the URL, so
        // callers may receive null.
        return driver.connect(url, properties);
    }

    @Override
    public void releaseConnection(Connection con) throws SQLException {
        con.close();
    }

    @Override
    public void commit() {
    }

    @Override
    public ProviderType getSettings() {
        return settings;
    }

}
