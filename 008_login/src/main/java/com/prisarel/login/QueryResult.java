package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResult extends AbstractSqlRepository<ResultSet> {

  private final PreparedStatement statement;

  QueryResult(DatabaseAccess dbA, Connection connection, PreparedStatement statement, ResultSet result) {
    super(dbA, connection, result);
    this.statement = statement;
  }

  @Override
  public void close() throws SQLException {
    // Closes result, then statement, then connection; a throw from one step still runs the ones
    // after it.
    try {
      getResult().close();
    } finally {
      try {
        statement.close();
      } finally {
        dialect.closeConnection(connection);
      }
    }
  }
}
