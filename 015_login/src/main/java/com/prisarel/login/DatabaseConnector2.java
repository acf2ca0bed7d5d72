/*
 * Declares database access: exposes a Hikari configuration and data source, opens a JDBC
 * connection, and looks up an account result through a given connection.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

public interface DatabaseConnector2 {

    HikariConfig getConfig();

    AccountResult getDataSourceInfo();

    Connection openConnection();

    AccountResult findAccount(DatabaseConnection connection);

    HikariDataSource getDataSource();
}
