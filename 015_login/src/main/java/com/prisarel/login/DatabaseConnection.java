package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface DatabaseConnection {

    DatabaseConnection execute(String query, Object... params) throws SQLException;

    Properties getProperties();

    /**
     * The annotation marks the returned holder as a result callers should use.
     */
    @CheckReturnValue
    ResultHolder prepare(String query, Object... params);

    Connection getConnection();

    DatabaseConnection update(String query, Object... params) throws SQLException;

    /**
     * Runs an update with its values bound and returns the number of rows it changed (the admin
     * commands' statements over the accounts' table report it); the connection goes back when done.
     */
    default int updateCount(String query, Object... params) throws SQLException {
        try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, params);
            return statement.executeUpdate();
        }
    }

    String getName();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void flush() throws SQLException {
    }

    void closeConnection() throws SQLException;

    /**
     * Binds parameters to the PreparedStatement by their type, falling back to setObject.
     */
    static void bindParameters(PreparedStatement statement, Object[] params) throws SQLException {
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

    /**
     * Closes a connection that a holder owns; a failure to close is discarded.
     */
    static void closeConnection(Connection connection) {
        try {
            connection.close();
        } catch (SQLException ignored) {
        }
    }
}
