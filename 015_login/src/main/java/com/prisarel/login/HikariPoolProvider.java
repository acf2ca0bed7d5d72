/*
 * Declares access to a JDBC connection, plus the Hikari configuration and data source behind the
 * pool.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface HikariPoolProvider {

    Connection getConnection();

    HikariConfig getConfig();

    HikariDataSource getDataSource();

}
