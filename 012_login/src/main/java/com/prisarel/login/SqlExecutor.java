package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

import lombok.SneakyThrows;

public interface SqlExecutor {

  DatabaseConfig getSource();

  Connection getConnection() throws SQLException;

  void close(Connection connection) throws SQLException;

  void commit() throws SQLException;

  @CheckReturnValue
  default ResultSetResource query(String query, Object... params) throws SQLException {
    Connection connection = this.getConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(query);
      this.bindParams(statement, params);
      ResultSet rs = statement.executeQuery();
      return new ResultSetResource(this, connection, statement, rs);
    } catch (SQLException ex) {
      if (statement != null) {
        statement.close();
      }
      this.close(connection);
      throw ex;
    }
  }

  @CheckReturnValue
  default ConnectionHolder connect() throws SQLException {
    Connection connection = this.getConnection();
    return new ConnectionHolder(this, connection);
  }

  default void execute(String query, Object... params) throws SQLException {
    Connection conn = this.getConnection();
    try (PreparedStatement statement = conn.prepareStatement(query)) {
      this.bindParams(statement, params);
      statement.execute();
    } finally {
      this.close(conn);
    }
  }

  default ValueHolder<Boolean> run(String query, Object... params) throws SQLException {
    Connection conn = this.getConnection();
    try (PreparedStatement statement = conn.prepareStatement(query)) {
      this.bindParams(statement, params);
      return new ValueHolder<>(statement.execute());
    } finally {
      this.close(conn);
    }
  }

  @SneakyThrows
  default ValueHolder<Integer> update(String query, Object... params) {
    Connection conn = getConnection();
    try (PreparedStatement statement = conn.prepareStatement(query)) {
      this.bindParams(statement, params);
      return new ValueHolder<>(statement.executeUpdate());
    } finally {
      close(conn);
    }
  }

  @CheckReturnValue
  default StatementResource prepare(String query, Object... params) throws SQLException {
    Connection connection = this.getConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(query);
      this.bindParams(statement, params);
      return new StatementResource(this, connection, statement);
    } catch (SQLException ex) {
      if (statement != null) {
        statement.close();
      }
      this.close(connection);
      throw ex;
    }
  }

  default void bindParams(PreparedStatement statement, Object[] params) throws SQLException {
    for (int i = 0; i < params.length; i++) {
      Object value = params[i];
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
        statement.setObject(i + 1, value);
      }
    }
  }
}
