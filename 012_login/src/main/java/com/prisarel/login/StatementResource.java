/*
 * Pairs a PreparedStatement with its connection so one close call releases both.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StatementResource extends AbstractRepository<PreparedStatement> {

  @Override
  public void close() throws SQLException {
    // The finally block still hands the connection to settings.close even if closing the statement
    // throws.
    try {
      getResource().close();
    } finally {
      settings.close(connection);
    }
  }

  StatementResource(SqlExecutor settings, Connection connection, PreparedStatement statement) {
    super(settings, connection, statement);
  }

}
