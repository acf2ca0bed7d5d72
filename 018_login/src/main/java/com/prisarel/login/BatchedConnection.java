/*
 * Shares one connection from the source executor with auto-commit off, counting each handout and
 * committing after every batchSize of them; close commits pending work, then closes the
 * connection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchedConnection implements SqlExecutor {

  private final int batchSize;
  private final AtomicInteger pendingCount = new AtomicInteger();
  private final SqlExecutor source;
  private final Connection connection;

  /**
   * Evaluates to 1, so the call that triggers a commit is counted in the next batch.
   */
  private static int resetValue = (512 >>> 169 | 512 << ~169 + 1) & ~0;
  /**
   * Zero, so the constructor turns auto-commit off.
   */
  private static int autoCommit = Integer.reverse(0);

  @Override
  public void releaseConnection(Connection con) throws SQLException {
    // Commits without resetting the pending count.
    if (pendingCount.get() > 0) {
      con.commit();
    }
  }

  @Override
  public Channel2 getSession() {
    return source.getSession();
  }

  public BatchedConnection(SqlExecutor source, int batchSize) throws SQLException {
    this.source = source;
    this.batchSize = batchSize;
    this.connection = source.getConnection();
    this.connection.setAutoCommit(autoCommit != 0);
  }

  @Override
  public void close() throws SQLException {
    try {
      if (pendingCount.get() > 0) {
        connection.commit();
      }
    } finally {
      // In finally so the connection closes even when the commit throws.
      connection.close();
    }
  }

  @Override
  public Connection getConnection() throws SQLException {
    // With batchSize 3, calls one to three see 0, 1 and 2; the fourth sees 3, commits earlier work
    // and leaves the count at 1. A batchSize of 0 commits on every call.
    if (pendingCount.getAndIncrement() >= batchSize) {
      pendingCount.set(resetValue);
      connection.commit();
    }
    return connection;
  }

  public int getBatchSize() {
    return batchSize;
  }
}
