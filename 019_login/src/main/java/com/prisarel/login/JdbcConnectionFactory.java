package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class JdbcConnectionFactory implements Database {

    private final AuthMode owner;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    /**
     * Nothing to prepare: connections are never pooled here.
     */
    @Override
    public void open() {
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each call asks the driver for a brand-new connection; closeConnection closes it
        // outright.
        return driver.connect(url, properties);
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public AuthMode getDialect() {
        return owner;
    }
}
