/*
 * Runs parameterised SQL on connections from openConnection and returns them through
 * releaseConnection, with bindParameters filling placeholders for every query helper. executeVoid,
 * executeForResult and executeUpdate release their connection before returning. prepare, query and
 * beginTransaction instead hand the open connection to the object they return.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface DatabaseBridge {

    void close() throws SQLException;

    DatabaseSettings getDataSource();

    Connection openConnection() throws SQLException;

    void releaseConnection(Connection connection) throws SQLException;

    /**
     * Chooses a typed setter from each value's runtime class, using 1-based JDBC indexes; for
     * ("bob", 5L, 3) it calls setString(1), setLong(2) and setInt(3). Null and other types such as
     * Short fall through to setObject.
     */
    default void bindParameters(PreparedStatement statement, Object[] parameters) throws SQLException {
        for (int i = 0; i < parameters.length; i++) {
            Object parameter = parameters[i];
            if (parameter instanceof String) {
                statement.setString(i + 1, (String) parameter);
            } else if (parameter instanceof Long) {
                statement.setLong(i + 1, (Long) parameter);
            } else if (parameter instanceof Integer) {
                statement.setInt(i + 1, (Integer) parameter);
            } else if (parameter instanceof Timestamp) {
                statement.setTimestamp(i + 1, (Timestamp) parameter);
            } else if (parameter instanceof byte[]) {
                statement.setBytes(i + 1, (byte[]) parameter);
            } else {
                statement.setObject(i + 1, parameter);
            }
        }
    }

    /**
     * Try-with-resources closes the statement before the finally block releases the connection, so
     * the connection is returned even when preparing or executing throws.
     */
    default void executeVoid(String sql, Object... parameters) throws SQLException {
        Connection connection = openConnection();
        try {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bindParameters(statement, parameters);
                statement.execute();
            }
        } finally {
            releaseConnection(connection);
        }
    }

    /**
     * The wrapped flag is PreparedStatement.execute's result: true when the first result is a
     * ResultSet.
     */
    default ValueHolder<Boolean> executeForResult(String sql, Object... parameters) throws SQLException {
        Connection connection = openConnection();
        try {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bindParameters(statement, parameters);
                return new ValueHolder<>(statement.execute());
            }
        } finally {
            releaseConnection(connection);
        }
    }

    @CheckReturnValue
    default PooledPreparedStatement prepare(String sql, Object... parameters) throws SQLException {
        Connection connection = openConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            bindParameters(statement, parameters);
            return new PooledPreparedStatement(this, connection, statement);
        } catch (SQLException ex) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw ex;
        }
    }

    @CheckReturnValue
    default StatementResultSet query(String sql, Object... parameters) throws SQLException {
        Connection connection = openConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            bindParameters(statement, parameters);
            ResultSet resultSet = statement.executeQuery();
            return new StatementResultSet(this, connection, statement, resultSet);
        } catch (SQLException ex) {
            if (statement != null) {
                statement.close();
            }
            releaseConnection(connection);
            throw ex;
        }
    }

    default ValueHolder<Integer> executeUpdate(String sql, Object... parameters) throws SQLException {
        Connection connection = openConnection();
        try {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bindParameters(statement, parameters);
                return new ValueHolder<>(statement.executeUpdate());
            }
        } finally {
            releaseConnection(connection);
        }
    }

    @CheckReturnValue
    default ReleasingConnection beginTransaction() throws SQLException {
        return new ReleasingConnection(this, openConnection());
    }
}
