/*
 * Exposes a pool configuration, a database handle and JDBC connections to callers.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.sql.Connection;

public interface DataSourceProvider3 {
    HikariConfig getConfig();

    AccountResult getDatabase();

    Connection getConnection();
}
