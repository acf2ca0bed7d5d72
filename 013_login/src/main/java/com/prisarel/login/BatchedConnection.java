/*
 * Shares one source connection, with auto-commit off, among callers and commits after every
 * batchSize acquisitions and on close.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchedConnection implements SqlExecutor {

  private final SqlExecutor source;
  private final Connection connection;
  private final int batchSize;
  private final AtomicInteger pendingCount = new AtomicInteger();

  public BatchedConnection(SqlExecutor source, int batchSize) throws SQLException {
    this.source = source;
    this.batchSize = batchSize;
    this.connection = source.getConnection();
    this.connection.setAutoCommit(false);
  }

  @Override
  public Connection getConnection() throws SQLException {
    // With batchSize 3, the first three calls see 0, 1, 2 and skip the commit; the fourth sees 3,
    // commits and restarts the count at 1.
    if (pendingCount.getAndIncrement() >= batchSize) {
      // the current acquisition is the first of the next batch
      pendingCount.set(1);
      connection.commit();
    }
    return connection;
  }

  @Override
  public void releaseConnection(Connection connection0) throws SQLException {
    // Commits once the count reaches batchSize, as on the release after the third acquisition with
    // batchSize 3.
    if (pendingCount.get() >= batchSize) {
      connection0.commit();
    }
  }

  @Override
  public void close() throws SQLException {
    // Skips the final commit only when no connection was ever handed out.
    if (pendingCount.get() > 0) {
      connection.commit();
    }
    connection.close();
  }

  @Override
  public LoginMode getDataSource() {
    return source.getDataSource();
  }

  public int getBatchSize() {
    return batchSize;
  }
}
