/*
 * Declares how callers obtain account results, a JDBC connection, and the Hikari pool's
 * configuration and data source.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseProvider {

    AccountResult getAccount();

    AccountResult load(DatabaseAccess2 string);

    Connection getConnection();

    HikariConfig getConfig();

    HikariDataSource getDataSource();
}
