/*
 * Keeps one JDBC connection per instance and hands it out until commit closes it and clears the
 * field. The next getConnection call then opens a fresh connection through the subclass's
 * openConnection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractDatabaseConnection implements Database {

    /**
     * getConnection and commit both read and replace this field while locked on this instance, so
     * concurrent callers share one connection.
     */
    Connection connection;

    // Opens a new connection when none exists yet or the previous one was closed.
    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = openConnection();
        }
        return connection;
    }

    /**
     * Does nothing, so the cached connection stays open for the next caller.
     */
    @Override
    public void releaseConnection(Connection connection) {
    }

    @Override
    public synchronized void commit() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    protected abstract Connection openConnection() throws SQLException;

}
