/*
 * Keeps one lazily opened JDBC connection that all callers share. Each getConnection call opens a
 * new connection through the subclass's openConnection if none exists or the current one is
 * closed. close() shuts the connection and clears it.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AbstractDatabaseConnection implements SqlExecutor {

    private Connection connection;

    protected abstract Connection openConnection() throws SQLException;

    @Override
    public synchronized Connection getConnection() throws SQLException {
        // Synchronized, so two threads cannot both see a null or closed connection and open two.
        if (this.connection == null || this.connection.isClosed())
            this.connection = openConnection();
        return this.connection;
    }

    protected AbstractDatabaseConnection() {
    }

    @Override
    public void releaseConnection(Connection connection) {
    }

    @Override
    public synchronized void close() throws SQLException {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }
}
