package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverPoolAdapter implements ConnectionProvider {

    private final ClientContext settings;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    // Nothing to shut down: every connection is opened directly from the driver.
    @Override
    public void shutdown() {
    }

    @Override
    public ClientContext getSettings() {
        return settings;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return driver.connect(url, properties);
    }
}
