/*
 * Supplies JDBC connections by asking a Driver directly to connect to a stored URL with stored
 * properties, with no pooling: each openConnection call opens a new connection and
 * releaseConnection closes it.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * An implementation of {@link SqlExecutor} using a {@link Driver} instance.
 */
public class DriverConnectionFactory implements SqlExecutor {

    private final ActionType source;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public ActionType getDataSource() {
        return source;
    }

    @Override
    public void close() {}

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public Connection openConnection() throws SQLException {
        // Driver.connect returns null when the driver does not accept the URL, so callers may
        // receive null here.
        return driver.connect(url, properties);
    }

    DriverConnectionFactory(ActionType source, Driver driver, String url, Properties properties) {
        this.source = source;
        this.driver = driver;
        this.url = url;
        this.properties = properties;
    }
}
