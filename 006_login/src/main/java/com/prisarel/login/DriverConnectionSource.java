/*
 * Hands out JDBC connections by calling Driver.connect with a fixed URL and properties on each
 * request, with no pooling, so close has nothing to release.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class DriverConnectionSource implements ConnectionProvider {
    private final Driver driver;
    private final String url;
    private final DatabaseType2 settings;
    private final Properties connectionProperties;

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Opens a new connection on every call. If the driver does not accept the URL,
        // Driver.connect returns null, and that null is returned unchanged.
        return driver.connect(url, connectionProperties);
    }

    @Override
    public DatabaseType2 getDialect() {
        return settings;
    }

    @Override
    public void close() {
    }

    DriverConnectionSource(DatabaseType2 settings, Driver driver, String url, Properties connectionProperties) {
        this.settings = settings;
        this.driver = driver;
        this.url = url;
        this.connectionProperties = connectionProperties;
    }

}
