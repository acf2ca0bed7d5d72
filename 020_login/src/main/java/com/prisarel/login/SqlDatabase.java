/*
 * Declares connection access for a SQL store and builds helpers on it that bind positional
 * parameters by type. Each helper takes a connection from getConnection and hands it back through
 * releaseConnection. execute, update and executeWithResult release it before returning. query and
 * queryStatement instead pass the connection and statement into the returned wrapper, and release
 * them here only if preparation fails.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

import lombok.SneakyThrows;

public interface SqlDatabase {

    void close() throws SQLException;

    Connection getConnection() throws SQLException;

    AuthMode3 getStatementProvider();

    void releaseConnection(Connection connection) throws SQLException;

    @CheckReturnValue
    default PreparedResultSet query(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(sql);
            setParameters(statement, params);
            ResultSet rs = statement.executeQuery();

            //noinspection resource
            return new PreparedResultSet(this, connection, statement, rs);
        } catch (SQLException e) {
            // statement is still null when prepareStatement itself threw, so only a statement that
            // was actually prepared gets closed.
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    @CheckReturnValue
    default PreparedQuery queryStatement(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(sql);
            setParameters(statement, params);

            //noinspection resource
            return new PreparedQuery(this, connection, statement);
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    default void execute(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        // try-with-resources closes the statement before finally releases the connection, even
        // when execute throws.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            setParameters(statement, params);
            statement.execute();
        } finally {
            releaseConnection(connection);
        }
    }

    @SneakyThrows
    default ValueHolder<Integer> update(String sql, Object... params) {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            setParameters(statement, params);
            // The row count is boxed, so an UPDATE touching three rows yields a holder of 3.
            return new ValueHolder<>(statement.executeUpdate());
        } finally {
            releaseConnection(connection);
        }
    }

    default ValueHolder<Boolean> executeWithResult(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            setParameters(statement, params);
            // execute returns true when the first result is a result set, and false for an update
            // count or no result.
            return new ValueHolder<>(statement.execute());
        } finally {
            releaseConnection(connection);
        }
    }

    default void setParameters(PreparedStatement statement, Object[] params) throws SQLException {
        // JDBC parameter indexes start at 1, so params[0] binds to index 1.
        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            if (param instanceof String) {
                statement.setString(i + 1, (String) param);
            } else if (param instanceof Long) {
                statement.setLong(i + 1, (Long) param);
            } else if (param instanceof Integer) {
                statement.setInt(i + 1, (Integer) param);
            } else if (param instanceof Timestamp) {
                statement.setTimestamp(i + 1, (Timestamp) param);
            } else if (param instanceof byte[]) {
                statement.setBytes(i + 1, (byte[]) param);
            } else {
                // null and any other type fall through to setObject, which leaves the type mapping
                // to the driver.
                statement.setObject(i + 1, param);
            }
        }
    }

    @CheckReturnValue
    default PooledConnection transaction() throws SQLException {
        // The wrapper receives the connection from getConnection; nothing here begins a
        // transaction or changes autocommit.
        return new PooledConnection(this, getConnection());
    }

}
