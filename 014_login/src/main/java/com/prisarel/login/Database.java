package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

public interface Database {

  Connection getConnection() throws SQLException;

  default void execute(String query, Object... parameters) throws SQLException {
    Connection connection = getConnection();
    try (PreparedStatement statement = connection.prepareStatement(query)) {
      bindParameters(statement, parameters);
      statement.execute();
    } finally {
      closeConnection(connection);
    }
  }

  default ResultWrapper<Boolean> executeWithResult(String query, Object... parameters)
      throws SQLException {
    Connection connection = getConnection();
    try (PreparedStatement statement = connection.prepareStatement(query)) {
      bindParameters(statement, parameters);
      return new ResultWrapper<>(statement.execute());
    } finally {
      closeConnection(connection);
    }
  }

  @CheckReturnValue
  default QueryStatement query(String query, Object... parameters) throws SQLException {
    Connection connection = getConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(query);
      bindParameters(statement, parameters);

      ResultSet resultSet = statement.executeQuery();
      return new QueryStatement(this, connection, statement, resultSet);
    } catch (SQLException e) {
      if (statement != null) {
        statement.close();
      }
      closeConnection(connection);
      throw e;
    }
  }

  @CheckReturnValue
  default QueryStatementWrapper prepareQuery(String query, Object... parameters)
      throws SQLException {
    Connection connection = getConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(query);
      bindParameters(statement, parameters);

      return new QueryStatementWrapper(this, connection, statement);
    } catch (SQLException e) {
      if (statement != null) {
        statement.close();
      }
      closeConnection(connection);
      throw e;
    }
  }

  default void bindParameters(PreparedStatement statement, Object[] parameters)
      throws SQLException {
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

  void closeConnection(Connection connection) throws SQLException;

  void close() throws SQLException;

  @CheckReturnValue
  default ConnectionHandle open() throws SQLException {
    return new ConnectionHandle(this, getConnection());
  }

  DatabaseType2 getHandler();

  default ResultWrapper<Integer> executeUpdate(String query, Object... parameters)
      throws SQLException {
    Connection connection = getConnection();
    try (PreparedStatement statement = connection.prepareStatement(query)) {
      bindParameters(statement, parameters);
      return new ResultWrapper<>(statement.executeUpdate());
    } finally {
      closeConnection(connection);
    }
  }
}
