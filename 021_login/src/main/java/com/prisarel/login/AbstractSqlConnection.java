package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractSqlConnection implements SqlExecutor {

  private Connection connection;

  protected abstract Connection openConnection2() throws SQLException;

  @Override
  public synchronized void flush() throws SQLException {
    if (connection != null) {
      connection.close();
      connection = null;
    }
  }

  @Override
  public synchronized Connection openConnection() throws SQLException {
    if (connection == null || connection.isClosed()) {
      connection = openConnection2();
    }
    return connection;
  }

  @Override
  public void releaseConnection(Connection connection) {}
}
