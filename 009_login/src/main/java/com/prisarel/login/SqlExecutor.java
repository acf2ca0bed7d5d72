package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

import lombok.SneakyThrows;

/**
 * An interface that provides a unified way to interact with a database.
 */
public interface SqlExecutor {

    /** Executes the given SQL query and keeps its result set open. */
    @CheckReturnValue
    default PreparedResultSet query(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            bindParameters(statement, params);
            ResultSet set = statement.executeQuery();
            return new PreparedResultSet(this, connection, statement, set);
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    /** Executes the given SQL update. */
    @SneakyThrows
    default ValueHolder<Integer> executeUpdate(String sql, Object... params) {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bindParameters(statement, params);
            return new ValueHolder<>(statement.executeUpdate());
        } finally {
            releaseConnection(connection);
        }
    }

    /** Prepares the given SQL statement and binds its parameters. */
    @CheckReturnValue
    default SqlStatement prepare(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            bindParameters(statement, params);
            return new SqlStatement(this, connection, statement);
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    /** Opens a managed connection. */
    @CheckReturnValue
    default ManagedConnection batch() throws SQLException {
        return new ManagedConnection(this, getConnection());
    }

    /** Executes the given SQL statement. */
    default ValueHolder<Boolean> execute(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bindParameters(statement, params);
            return new ValueHolder<>(statement.execute());
        } finally {
            releaseConnection(connection);
        }
    }

    /** Executes the given SQL statement. */
    default void run(String sql, Object... params) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bindParameters(statement, params);
            statement.execute();
        } finally {
            releaseConnection(connection);
        }
    }

    AuthState getConfig();

    Connection getConnection() throws SQLException;

    void releaseConnection(Connection connection) throws SQLException;

    /** Binds each parameter with the setter matching its runtime type. */
    default void bindParameters(PreparedStatement statement, Object[] params) throws SQLException {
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
                statement.setObject(i + 1, param);
            }
        }
    }

    void close() throws SQLException;

}
