package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractConnectionProvider implements ConnectionProvider {

    private Connection connection;

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            this.connection = openConnection();
        }
        return connection;
    }

    /**
     * Method for opening a new connection.
     * @return The opened connection
     */
    protected abstract Connection openConnection() throws SQLException;

    /**
     * Disconnects the provider and makes its connection invalid.
     * After that method, you must not use the invalid connection anymore.
     */
    @Override
    public synchronized void reconnect() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public void releaseConnection(Connection connection) { }
}
