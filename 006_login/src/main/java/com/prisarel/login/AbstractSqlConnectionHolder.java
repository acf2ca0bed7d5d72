/*
 * Keeps one lazily opened SQL connection for all callers: subclasses supply openConnection,
 * getConnection reuses the stored connection, and close shuts it and clears the field.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AbstractSqlConnectionHolder implements SqlExecutor {
   private Connection connection;

   protected AbstractSqlConnectionHolder() {
   }

   protected abstract Connection openConnection() throws SQLException;

   @Override
   public synchronized Connection getConnection() throws SQLException {
      // A closed connection is replaced, so a dropped link is reopened on the next call instead of
      // being handed out.
      if (this.connection == null || this.connection.isClosed()) {
         this.connection = this.openConnection();
      }

      return this.connection;
   }

   @Override
   public void releaseConnection(Connection connection) {
   }

   @Override
   public synchronized void close() throws SQLException {
      if (this.connection != null) {
         this.connection.close();
         this.connection = null;
      }

   }
}
