/*
 * Declares a database source that supplies JDBC connections, account lookups, and the pooled data
 * source with its configuration.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseProvider2 {

    Connection getConnection();

    AccountResult getAccount(DatabaseAccess2 access);

    HikariDataSource getDataSource();

    HikariConfig getConfig();
}
