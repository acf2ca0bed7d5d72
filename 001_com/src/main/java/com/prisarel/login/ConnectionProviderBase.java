package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(
   access = AccessLevel.PROTECTED
)
public abstract class ConnectionProviderBase implements Database {
   private Connection connection;

   protected abstract Connection createConnection() throws SQLException;

   // Reuses a single connection and reopens it once it has been closed.
   @Override
   public synchronized Connection openConnection() throws SQLException {
      if (this.connection == null || this.connection.isClosed()) {
         this.connection = this.createConnection();
      }

      return this.connection;
   }

   @Override
   public synchronized void close() throws SQLException {
      if (this.connection != null) {
         this.connection.close();
         this.connection = null;
      }

   }

   @Override
   public void releaseConnection(Connection connection) {
   }
}
