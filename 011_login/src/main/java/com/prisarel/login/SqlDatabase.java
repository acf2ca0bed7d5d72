/*
 * Provides JDBC helpers built on three abstract operations: getConnection, releaseConnection and
 * reconnect. Each helper takes a connection, prepares the SQL, binds the varargs by position
 * through bindParameters, and then runs it. executeUpdate, executeStatement and executeCheck close
 * the statement and release the connection before returning. prepareQuery and queryResult instead
 * hand the connection and statement to a returned holder, and release them themselves only when
 * preparation or execution fails. executeUpdate alone turns any throwable into an undeclared
 * rethrow, while the other helpers declare SQLException.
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

    /**
     * Any failure, including an SQLException from getConnection or from releasing the connection,
     * is rethrown unchanged without a throws clause.
     */
    default ValueResult<Integer> executeUpdate(String queryString, Object... args) {
        try {
            Connection connection = getConnection();
            try (PreparedStatement preparedStatement = connection.prepareStatement(queryString)) {
                bindParameters(preparedStatement, args);
                return new ValueResult<>(preparedStatement.executeUpdate());
            } finally {
                // The try-with-resources closes the statement before this finally releases the
                // connection.
                releaseConnection(connection);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * JDBC indexes are one-based, so args[0] binds to index 1; for example args ("bob", 5L) sets a
     * string at 1 and a long at 2. Any other type, null included, falls through to setObject.
     */
    default void bindParameters(PreparedStatement stmt, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; ++i) {
            Object param = args[i];
            if (param instanceof String) {
                stmt.setString(i + 1, (String) param);
                continue;
            }
            if (param instanceof Long) {
                stmt.setLong(i + 1, (Long) param);
                continue;
            }
            if (param instanceof Integer) {
                stmt.setInt(i + 1, (Integer) param);
                continue;
            }
            if (param instanceof Timestamp) {
                stmt.setTimestamp(i + 1, (Timestamp) param);
                continue;
            }
            if (param instanceof byte[]) {
                stmt.setBytes(i + 1, (byte[]) param);
                continue;
            }
            stmt.setObject(i + 1, param);
        }
    }

    /**
     * The new connection is passed into the returned ManagedConnection, so the result should not
     * be discarded.
     */
    @CheckReturnValue
    default ManagedConnection openSession() throws SQLException {
        return new ManagedConnection(this, getConnection());
    }

    void reconnect() throws SQLException;

    AccountType2 getDialect();

    void releaseConnection(Connection connection) throws SQLException;

    @CheckReturnValue
    default StatementHolder prepareQuery(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(query);
            bindParameters(preparedStatement, args);
            // On success the connection and statement stay open and pass to the StatementHolder
            // along with this database.
            return new StatementHolder(this, connection, preparedStatement);
        } catch (SQLException e) {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    default void executeStatement(String queryString, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement preparedStatement = connection.prepareStatement(queryString)) {
            bindParameters(preparedStatement, args);
            preparedStatement.execute();
        } finally {
            releaseConnection(connection);
        }
    }

    @CheckReturnValue
    default SqlResult queryResult(String query, Object... args) throws SQLException {
        Connection connection = getConnection();
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(query);
            bindParameters(preparedStatement, args);
            ResultSet resultSet = preparedStatement.executeQuery();
            // The open result set, statement and connection all pass to SqlResult, which keeps
            // this database as well.
            return new SqlResult(this, connection, preparedStatement, resultSet);
        } catch (SQLException e) {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
            releaseConnection(connection);
            throw e;
        }
    }

    default ValueResult<Boolean> executeCheck(String sql, Object... args) throws SQLException {
        Connection connection = getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            bindParameters(stmt, args);
            // JDBC execute returns true when the first result is a ResultSet, and false for an
            // update count or no result.
            return new ValueResult<Boolean>(stmt.execute());
        } finally {
            releaseConnection(connection);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape undeclared. The RuntimeException
     * return type lets callers write throw rethrow(t), although the method never returns normally.
     */
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
