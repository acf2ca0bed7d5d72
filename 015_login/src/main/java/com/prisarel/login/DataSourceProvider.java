/*
 * Contract for a Hikari-backed source that hands out connections, runs DatabaseAccess2 queries and
 * reports an AccountResult.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DataSourceProvider {

	Connection getConnection();

	AccountResult execute(DatabaseAccess2 query);

	AccountResult getResult();

	HikariDataSource getDataSource();
}
