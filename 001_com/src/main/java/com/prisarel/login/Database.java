package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.annotation.CheckReturnValue;

import lombok.SneakyThrows;

public interface Database {
   default RepositoryBase<Boolean> execute(String sql, Object... params) throws SQLException {
      Connection connection = this.openConnection();

      try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
         this.bindParameters(preparedStatement, params);
         return new RepositoryBase<>(preparedStatement.execute());
      } finally {
         this.releaseConnection(connection);
      }
   }

   default void run(String sql, Object... params) throws SQLException {
      Connection connection = this.openConnection();

      try {
         PreparedStatement preparedStatement = connection.prepareStatement(sql);

         try {
            this.bindParameters(preparedStatement, params);
            preparedStatement.execute();
         } finally {
            if (preparedStatement != null) {
               preparedStatement.close();
            }

         }
      } finally {
         this.releaseConnection(connection);
      }

   }

   @CheckReturnValue
   default QueryResult query(String sql, Object... params) throws SQLException {
      Connection connection = this.openConnection();
      PreparedStatement statement = null;

      try {
         statement = connection.prepareStatement(sql);
         this.bindParameters(statement, params);
         ResultSet resultSet = statement.executeQuery();
         return new QueryResult(this, connection, statement, resultSet);
      } catch (SQLException e) {
         if (statement != null) {
            statement.close();
         }

         this.releaseConnection(connection);
         throw e;
      }
   }

   void close() throws SQLException;

   @CheckReturnValue
   default StatementHandle prepare(String sql, Object... params) throws SQLException {
      Connection connection = this.openConnection();
      PreparedStatement statement = null;

      try {
         statement = connection.prepareStatement(sql);
         this.bindParameters(statement, params);
         return new StatementHandle(this, connection, statement);
      } catch (SQLException e) {
         if (statement != null) {
            statement.close();
         }

         this.releaseConnection(connection);
         throw e;
      }
   }

   Connection openConnection() throws SQLException;

   // Checked SQL exceptions are rethrown without being declared.
   @SneakyThrows
   default RepositoryBase<Integer> update(String sql, Object... params) {
      Connection connection = this.openConnection();

      try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
         this.bindParameters(preparedStatement, params);
         return new RepositoryBase<>(preparedStatement.executeUpdate());
      } finally {
         this.releaseConnection(connection);
      }
   }

   default void bindParameters(PreparedStatement preparedStatement, Object[] params) throws SQLException {
      for(int i = 0; i < params.length; ++i) {
         Object param = params[i];
         if (param instanceof String) {
            preparedStatement.setString(i + 1, (String)param);
         } else if (param instanceof Long) {
            preparedStatement.setLong(i + 1, (Long)param);
         } else if (param instanceof Integer) {
            preparedStatement.setInt(i + 1, (Integer)param);
         } else if (param instanceof Timestamp) {
            preparedStatement.setTimestamp(i + 1, (Timestamp)param);
         } else if (param instanceof byte[]) {
            preparedStatement.setBytes(i + 1, (byte[])param);
         } else {
            preparedStatement.setObject(i + 1, param);
         }
      }

   }

   void releaseConnection(Connection connection) throws SQLException;

   @CheckReturnValue
   default ManagedConnection managedConnection() throws SQLException {
      return new ManagedConnection(this, this.openConnection());
   }

   DatabaseType getDatabaseType();
}
