/*
 * Keeps one lazily opened JDBC connection per provider and hands out that same connection until it
 * is found null or closed, at which point the subclass's openConnection supplies a new one.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AbstractConnectionProvider implements Database {

    private Connection connection;

    protected AbstractConnectionProvider() {
    }

    @Override
    public void closeConnection(Connection connection) {
    }

    protected abstract Connection openConnection() throws SQLException;

    @Override
    public synchronized void close() throws SQLException {
        if (connection != null) {
            connection.close();
            // Clearing the field lets a later getConnection open a fresh connection instead of
            // returning the closed one.
            connection = null;
        }
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = openConnection();
        }
        return connection;
    }
}
