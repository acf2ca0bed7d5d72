/*
 * Describes a named SQL source that runs queries with replacement values and exposes its JDBC
 * connection.
 */
package com.prisarel.login;

import java.sql.Connection;

import lombok.NonNull;

public interface ConnectionProvider {
  String getName();
  
  SqlDatabase2 query(@NonNull String query, @NonNull String... replacements);
  
  /**
   * An empty default, so implementations that need no setup can skip it.
   */
  default void onLoad() {}
  
  Connection getConnection();
}
