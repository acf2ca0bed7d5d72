package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

/**
 * configure and connect return a DatabaseHolder, so setup calls can be chained.
 */
public interface DatabaseHolder {
    DatabaseHolder configure();
    HikariConfig getConfig();

    DatabaseHolder connect(DatabaseAccess2 connector);
    Connection getConnection();

    HikariDataSource getDataSource();
}
