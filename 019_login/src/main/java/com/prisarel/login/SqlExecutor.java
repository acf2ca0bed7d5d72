/*
 * Builds JDBC helpers on three abstract operations: getting a connection, closing one and naming a
 * dialect. Each helper prepares the SQL on a fresh connection and binds the varargs through
 * bindParameters. The one-shot helpers close the connection themselves, while executeQuery,
 * queryStream and newBatch hand the open connection to the object they return.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface SqlExecutor {
  Connection getConnection() throws SQLException;

  void open() throws SQLException;

  ConfigDefaults getDialect();

  @CheckReturnValue
  default QueryResult executeQuery(String sql, Object... params) throws SQLException {
    Connection conn = getConnection();
    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement(sql);
      bindParameters(statement, params);
      ResultSet resultSet = statement.executeQuery();
      // On success the connection, statement and result set stay open and pass to QueryResult;
      // only on failure are they closed here before the exception is rethrown.
      return new QueryResult(this, conn, statement, resultSet);
    } catch (SQLException e) {
      if (statement != null) {
        statement.close();
      }
      closeConnection(conn);
      throw e;
    }
  }

  @CheckReturnValue
  default StatementHolder queryStream(String sql, Object... params) throws SQLException {
    Connection conn = getConnection();
    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement(sql);
      bindParameters(statement, params);
      // The statement is prepared and bound but not run; StatementHolder receives it with the
      // still-open connection.
      return new StatementHolder(this, conn, statement);
    } catch (SQLException e) {
      if (statement != null) {
        statement.close();
      }
      closeConnection(conn);
      throw e;
    }
  }

  default void execute(String sql, Object... params) throws SQLException {
    Connection conn = getConnection();
    // try-with-resources closes the statement first, then the finally block closes the connection,
    // even when execution throws.
    try (PreparedStatement statement = conn.prepareStatement(sql)) {
      bindParameters(statement, params);
      statement.execute();
    } finally {
      closeConnection(conn);
    }
  }

  default ValueHolder2<Integer> executeUpdate(String sql, Object... params) {
    // checked exceptions are rethrown without being declared
    try {
      Connection conn = getConnection();
      try (PreparedStatement statement = conn.prepareStatement(sql)) {
        bindParameters(statement, params);
        return new ValueHolder2<>(statement.executeUpdate());
      } finally {
        closeConnection(conn);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  default ValueHolder2<Boolean> executeBoolean(String sql, Object... params) throws SQLException {
    Connection conn = getConnection();
    try (PreparedStatement statement = conn.prepareStatement(sql)) {
      bindParameters(statement, params);
      // Yields the JDBC execute flag: true when the first result is a result set, false for an
      // update count or no result.
      return new ValueHolder2<>(statement.execute());
    } finally {
      closeConnection(conn);
    }
  }

  @CheckReturnValue
  default ConnectionScope newBatch() throws SQLException {
    return new ConnectionScope(this, getConnection());
  }

  void closeConnection(Connection connection) throws SQLException;

  /**
   * Binds parameters to the PreparedStatement by their type, falling back to setObject.
   */
  default void bindParameters(PreparedStatement statement, Object[] params) throws SQLException {
    // Parameters bind in order at 1-based JDBC indexes, so params ("bob", 5L) become setString(1,
    // "bob") and setLong(2, 5). A null element matches no instanceof test and goes to setObject.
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
   * The cast to T is unchecked and erased, so any Throwable, checked or not, leaves as is; the
   * RuntimeException return type lets callers write throw rethrow$(...).
   */
  static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
