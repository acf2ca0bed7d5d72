/*
 * Opens a new JDBC connection through the driver for each request and closes it on release, with
 * no pooling, so close has nothing to free.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DriverConnectionProvider implements ConnectionProvider {

    @Getter
    private final ConfigKey config;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public void close() {}

    @Override
    public void releaseConnection(Connection conn) throws SQLException {
        conn.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        return driver.connect(url, properties);
    }

}
