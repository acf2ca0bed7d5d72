/*
 * Runs parameterized SQL on connections taken from getConnection and handed back through
 * releaseConnection. executeUpdate, executeBoolean and execute close their statement and release
 * the connection before returning or throwing. executeQuery and stream instead pass the open
 * connection and statement to QueryResult or PreparedSelect, and release them only when preparing,
 * binding or executing fails. builder gives a fresh connection to DatabaseConnection.
 * bindParameters sets each argument on its placeholder by position.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface SqlExecutor {
    public CipherMode getDataSource();

    public Connection getConnection() throws SQLException;

    public void releaseConnection(Connection connection) throws SQLException;

    default public BaseRepository<Integer> executeUpdate(String query, Object ... values) throws SQLException {
        Connection connection = this.getConnection();
        // The try-with-resources closes the statement before the finally block runs, so the
        // statement is closed while its connection is still held.
        try (PreparedStatement statement = connection.prepareStatement(query);){
            this.bindParameters(statement, values);
            // The update count is wrapped as it is, so three changed rows give a BaseRepository
            // holding 3.
            return new BaseRepository<>(statement.executeUpdate());
        }
        finally {
            this.releaseConnection(connection);
        }
    }

    default public BaseRepository<Boolean> executeBoolean(String query, Object ... values) throws SQLException {
        Connection connection = this.getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query);){
            this.bindParameters(statement, values);
            // execute returns true when the first result is a ResultSet and false for an update
            // count or no result, so only that flag is wrapped.
            return new BaseRepository<>(statement.execute());
        }
        finally {
            this.releaseConnection(connection);
        }
    }

    @CheckReturnValue
    default public QueryResult executeQuery(String query, Object ... values) throws SQLException {
        Connection connection = this.getConnection();
        PreparedStatement statement = null;
        // On success nothing is closed here, because QueryResult takes the connection, statement
        // and result set.
        try {
            statement = connection.prepareStatement(query);
            this.bindParameters(statement, values);
            ResultSet set = statement.executeQuery();
            return new QueryResult(this, connection, statement, set);
        }
        catch (SQLException e) {
            // statement is still null if prepareStatement itself threw, so there is nothing to
            // close in that case.
            if (statement != null) {
                statement.close();
            }
            this.releaseConnection(connection);
            throw e;
        }
    }

    @CheckReturnValue
    default public PreparedSelect stream(String query, Object ... values) throws SQLException {
        Connection connection = this.getConnection();
        // On success, the connection is not released here, because it passes to PreparedSelect.
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            this.bindParameters(statement, values);
            return new PreparedSelect(this, connection, statement);
        }
        catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            this.releaseConnection(connection);
            throw e;
        }
    }

    @CheckReturnValue
    default public DatabaseConnection builder() throws SQLException {
        // The connection is passed on without being released here.
        return new DatabaseConnection(this, this.getConnection());
    }

    default public void bindParameters(PreparedStatement statement, Object[] values) throws SQLException {
        // JDBC placeholders count from 1, so for ("a", 5) "a" binds to 1 and 5 to 2. An empty
        // array binds nothing.
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value instanceof String) {
                statement.setString(i + 1, (String) value);
            } else if (value instanceof Long) {
                statement.setLong(i + 1, (Long) value);
            } else if (value instanceof Integer) {
                statement.setInt(i + 1, (Integer) value);
            } else if (value instanceof Timestamp) {
                statement.setTimestamp(i + 1, (Timestamp) value);
            } else if (value instanceof byte[]) {
                statement.setBytes(i + 1, (byte[]) value);
            } else {
                // A null value is an instance of no type, so it lands here along with any unlisted
                // type.
                statement.setObject(i + 1, value);
            }
        }
    }

    default public void execute(String query, Object ... values) throws SQLException {
        Connection connection = this.getConnection();
        try (PreparedStatement statement = connection.prepareStatement(query);){
            this.bindParameters(statement, values);
            // The boolean result of execute is discarded.
            statement.execute();
        }
        finally {
            this.releaseConnection(connection);
        }
    }

    public void close() throws SQLException;
}
