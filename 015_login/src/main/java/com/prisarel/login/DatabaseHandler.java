/*
 * Abstraction over a Hikari connection pool that exposes its data source, configuration, raw
 * connections and AccountResult sessions.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseHandler {

  HikariDataSource getDataSource();

  HikariConfig getConfig();

  AccountResult getSession();

  Connection getConnection();

  AccountResult createSession(DatabaseConnection databaseConnection);
}
