/*
 * Runs SQL against connections that the implementer provides and releases through getConnection
 * and releaseConnection. Each default method prepares a statement, binds positional arguments
 * through bindParameters and either finishes the work and releases the connection, or hands the
 * still-open connection and statement to a wrapper object.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface SqlExecutor {

    /**
     * Runs the statement and wraps the updated row count; any checked SQLException is rethrown
     * unchecked, which is why there is no throws clause.
     */
    default ValueHolder<Integer> update(String query, Object... args) {
        try {
            Connection connection = getConnection();
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                bindParameters(statement, args);
                return new ValueHolder<>(statement.executeUpdate());
            } finally {
                // Try-with-resources closes the statement before this finally releases the
                // connection, including when execution fails.
                releaseConnection(connection);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    default void execute(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, args);
            statement.execute();
        } finally {
            releaseConnection(connection);
        }
    }

    void close() throws SQLException;

    Connection getConnection() throws SQLException;

    void releaseConnection(Connection connection) throws SQLException;

    DatabaseType2 getProvider();


    @CheckReturnValue
    default PooledStatement prepareStatement(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            bindParameters(statement, args);
            return new PooledStatement(this, connection, statement);
        } catch (SQLException exception) {
            if (statement  != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw exception;
        }
    }

    @CheckReturnValue
    default StatementResultSet executeQuery(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            bindParameters(statement, args);
            ResultSet resultSet = statement.executeQuery();
            // The result set, its statement and the open connection all pass to the wrapper, and
            // none of them is closed here.
            return new StatementResultSet(this, connection, statement, resultSet);
        } catch (SQLException exception) {
            if (statement  != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw exception;
        }
    }

    default ValueHolder<Boolean> executeForResult(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, args);
            // The wrapped value is true when the first result is a ResultSet, and false for an
            // update count or no result.
            return new ValueHolder<>(statement.execute());
        } finally {
            releaseConnection(connection);
        }
    }

    @CheckReturnValue
    default DatabaseConnection batch() throws SQLException {
        // The connection is acquired now and not released here; it belongs to the returned
        // DatabaseConnection.
        return new DatabaseConnection(this, getConnection());
    }

    default void bindParameters(PreparedStatement statement, Object[] args) throws SQLException {
        // JDBC parameters are 1-based, so args[0] binds to position 1; an empty array binds
        // nothing.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof String) {
                statement.setString(i + 1, (String) arg);
            } else if (arg instanceof Long) {
                statement.setLong(i + 1, (Long) arg);
            } else if (arg instanceof Integer) {
                statement.setInt(i + 1, (Integer) arg);
            } else if (arg instanceof Timestamp) {
                statement.setTimestamp(i + 1, (Timestamp) arg);
            } else if (arg instanceof byte[]) {
                statement.setBytes(i + 1, (byte[]) arg);
            } else {
                // Other types, including null, go to setObject.
                statement.setObject(i + 1, arg);
            }
        }
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so callers can throw checked exceptions without
        // declaring them.
        throw (T) thrown;
    }
}
