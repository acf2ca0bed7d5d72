/*
 * Defines access to a pooled SQL database: a direct connection, the Hikari data source with its
 * configuration, and the SQL settings.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseAccess {

    Connection getConnection();

    HikariDataSource getDataSource();

    HikariConfig getConfig();

    DatabaseAccess2 getSqlSettings();

}
