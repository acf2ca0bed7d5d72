/*
 * Holds a query's ResultSet with its PreparedStatement and connection, so one close call releases
 * all three.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetResource extends AbstractRepository<ResultSet> {

  private final PreparedStatement statement;

  @Override
  public void close() throws SQLException {
    // Nested finally blocks run each step even if an earlier close throws: result set, then
    // statement, then the connection via settings.
    try {
      getResource().close();
    } finally {
      try {
        statement.close();
      } finally {
        settings.close(connection);
      }
    }
  }

  ResultSetResource(SqlExecutor settings, Connection connection, PreparedStatement statement, ResultSet resultSet) {
    super(settings, connection, resultSet);
    this.statement = statement;
  }

}
