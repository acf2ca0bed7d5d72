/*
 * SQL store contract: query results are meant to be used (CheckReturnValue), update returns a
 * DatabaseAccess2, and onReload defaults to doing nothing.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface Database {

  @CheckReturnValue
  QueryExecutor query(String sql, Object... variables);

  DatabaseAccess2 update(String sql, Object... variables);

  void close();

  String getName();

  Connection getConnection();

  default void onReload() {
  }

  Properties getProperties();
}
