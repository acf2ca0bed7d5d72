/*
 * Pairs a JDBC connection with the SqlExecutor that supplied it. Closing the pair hands the
 * connection back to that executor instead of closing it directly, so it fits try-with-resources.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class DatabaseConnection implements AutoCloseable {

  protected final SqlExecutor releaser;

  private final Connection connection;

  public Connection getConnection() {
    return connection;
  }

  DatabaseConnection(SqlExecutor releaser, Connection connection) {
    this.releaser = releaser;
    this.connection = connection;
  }

  @Override
  public void close() throws SQLException {
    releaser.releaseConnection(connection);
  }
}
