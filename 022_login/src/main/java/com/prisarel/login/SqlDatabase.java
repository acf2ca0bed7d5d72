/*
 * Provides a SQL access layer whose default methods borrow a connection from getConnection, bind
 * positional arguments through bindParameters, run the statement and give the connection back
 * through releaseConnection. Implementations supply only connection acquisition, release and
 * shutdown. query and prepare pass the open connection and statement to the object they return, so
 * callers must use those results. execute, executeFlag and update release the connection
 * themselves before returning.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface SqlDatabase {

    Connection getConnection() throws SQLException;

    void releaseConnection(Connection connection) throws SQLException;

    void close() throws SQLException;

    PremiumStatus getConfig();

    /**
     * On success the connection, statement and result set stay open and pass to the returned
     * SqlQuery. Only a SQLException from preparing, binding or executing closes the statement and
     * releases the connection here before it is rethrown.
     */
    default @CheckReturnValue SqlQuery query(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            bindParameters(statement, args);
            ResultSet resultSet = statement.executeQuery();
            return new SqlQuery(this, connection, statement, resultSet);
        } catch (SQLException ex) {
            if (statement != null) {
                statement.close();
            }

            releaseConnection(connection);
            throw ex;
        }
    }

    /**
     * Follows the same ownership rule as query, but the statement is bound and not executed, so
     * the wrapper holds it for the caller to run.
     */
    default @CheckReturnValue PreparedStatementWrapper prepare(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            bindParameters(statement, args);
            return new PreparedStatementWrapper(this, connection, statement);
        } catch (SQLException ex) {
            if (statement != null) {
                statement.close();
            }

            releaseConnection(connection);
            throw ex;
        }
    }

    /**
     * try-with-resources closes the statement before finally releases the connection, whether the
     * statement succeeds or throws.
     */
    default void execute(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, args);
            statement.execute();
        } finally {
            releaseConnection(connection);
        }
    }

    default ValueHolder<Boolean> executeFlag(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, args);
            // execute() yields true only when the first result is a result set, and false for an
            // update count or no result.
            return new ValueHolder<>(statement.execute());
        } finally {
            releaseConnection(connection);
        }
    }

    default ValueHolder<Integer> update(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            bindParameters(statement, args);
            // Holds the number of affected rows reported by executeUpdate.
            return new ValueHolder<>(statement.executeUpdate());
        } finally {
            releaseConnection(connection);
        }
    }

    /**
     * Binds args in order to JDBC's one-based placeholders, so args ("bob", 5L) become
     * setString(1, "bob") then setLong(2, 5). Any type not matched below, including null, falls
     * through to setObject.
     */
    default void bindParameters(PreparedStatement statement, Object[] args) throws SQLException {
        for (int ix = 0; ix < args.length; ix++) {
            Object arg = args[ix];
            if (arg instanceof String) {
                statement.setString(ix + 1, (String) arg);
            } else if (arg instanceof Long) {
                statement.setLong(ix + 1, (Long) arg);
            } else if (arg instanceof Integer) {
                statement.setInt(ix + 1, (Integer) arg);
            } else if (arg instanceof Timestamp) {
                statement.setTimestamp(ix + 1, (Timestamp) arg);
            } else if (arg instanceof byte[]) {
                statement.setBytes(ix + 1, (byte[]) arg);
            } else {
                statement.setObject(ix + 1, arg);
            }
        }
    }

    default @CheckReturnValue DatabasePool beginTransaction() throws SQLException {
        // The connection is not released here; it passes to the DatabasePool.
        return new DatabasePool(this, getConnection());
    }
}
