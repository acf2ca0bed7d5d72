package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A handle class, which wraps a {@link Connection} that is handed back to the
 * {@link Database} when closed.
 */
public class ConnectionHandle implements AutoCloseable {

  private final Connection connection;
  protected final Database pool;

  ConnectionHandle(Database pool, Connection connection) {
    this.pool = pool;
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * Hands the connection back to the database.
   */
  @Override
  public void close() throws SQLException {
    pool.closeConnection(connection);
  }
}
