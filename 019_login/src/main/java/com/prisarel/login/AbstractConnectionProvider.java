/*
 * Caches one JDBC connection per provider, opening it through the subclass's openConnection and
 * reusing it until closed; open() discards the cached one so the next getConnection opens a fresh
 * one.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractConnectionProvider implements Database {

    private Connection connection;

    @Override
    public synchronized void open() throws SQLException {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }

    /**
     * Leaves the connection open, so later getConnection calls keep reusing it.
     */
    @Override
    public void closeConnection(Connection connection) {
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        Connection connection;
        // A cached connection that was closed elsewhere is replaced, not returned.
        if (this.connection != null && !this.connection.isClosed()) {
            connection = this.connection;
        } else {
            connection = this.openConnection();
            this.connection = connection;
        }
        return connection;
    }

    protected abstract Connection openConnection() throws SQLException;
}
