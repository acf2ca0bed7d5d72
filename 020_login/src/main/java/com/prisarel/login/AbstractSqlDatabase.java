/*
 * Keeps one lazily opened JDBC connection for all callers: subclasses supply openConnection,
 * getConnection reopens it when it is absent or closed, and close drops it so the next
 * getConnection opens a fresh one.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractSqlDatabase implements SqlDatabase {

    private Connection connection;

    protected abstract Connection openConnection() throws SQLException;

    @Override
    public synchronized void close() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        // The isClosed check catches a connection closed outside close(), which leaves the field
        // non-null.
        if (connection == null || connection.isClosed()) {
            connection = openConnection();
        }
        return connection;
    }

    @Override
    public void releaseConnection(Connection connection) {
        // No-op for single connection
    }

}
