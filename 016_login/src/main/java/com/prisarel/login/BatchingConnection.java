package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one connection open with auto-commit off, and commits every commitInterval calls to
 * openConnection.
 */
public class BatchingConnection implements DatabaseBridge {
   private final DatabaseBridge delegate;
   private static int autoCommitFlag = (0 >>> 112 | 0 << -112) & ~0;
   // Count after a commit; the call that triggered it already counts as one.
   private static int countAfterCommit = 64 >>> 134 | 64 << -134;
   private final Connection connection;
   private final AtomicInteger statementCount = new AtomicInteger();
   private final int commitInterval;

   @Override
   public DatabaseSettings getDataSource() {
      return this.delegate.getDataSource();
   }

   @Override
   public Connection openConnection() throws SQLException {
      // With commitInterval 3, the first three calls return at once. The fourth sees 3, resets the
      // count and commits the earlier work.
      if (this.statementCount.getAndIncrement() >= this.commitInterval) {
         this.statementCount.set(countAfterCommit);
         this.connection.commit();
      }

      return this.connection;
   }

   @Override
   public void close() throws SQLException {
      // A count of 0 means openConnection was never called, so there is nothing to commit.
      if (this.statementCount.get() > 0) {
         this.connection.commit();
      }

      this.connection.close();
   }

   @Override
   public void releaseConnection(Connection conn) throws SQLException {
      // The count never returns to 0 after the first openConnection, so from then on every release
      // commits.
      if (this.statementCount.get() > 0) {
         conn.commit();
      }
   }

   public int getCommitInterval() {
      return this.commitInterval;
   }

   public BatchingConnection(DatabaseBridge bridge, int commitInterval) throws SQLException {
      this.delegate = bridge;
      this.commitInterval = commitInterval;
      this.connection = bridge.openConnection();
      // autoCommitFlag is 0, so auto-commit is off and work stays pending until a commit.
      this.connection.setAutoCommit(autoCommitFlag != 0);
   }
}
