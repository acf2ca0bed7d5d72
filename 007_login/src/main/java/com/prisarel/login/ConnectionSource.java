package com.prisarel.login;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionSource implements ConnectionProvider {

    private final DatabaseType2 owner;
    private final Driver driver;
    private final String url;
    private final Properties properties;

    @Override
    public Connection connect() throws SQLException {
        return driver.connect(url, properties);
    }

    @Override
    public DatabaseType2 getOwner() {
        return owner;
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void dispose() {}
}
