/*
 * Contract for database access that exposes the Hikari config and data source, hands out
 * connections and runs DatabaseAccess2 queries.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseAccess {

	Connection getConnection();

	HikariConfig getHikariConfig();

	HikariDataSource getDataSource();

	AccountResult execute(DatabaseAccess2 query);
}
