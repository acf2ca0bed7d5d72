package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

/**
 * Access layer over a Hikari pool, its configuration and its connections.
 */
public interface DatabaseProvider8 {

    DatabaseAccess2 getDatabase();

    HikariDataSource getDataSource();

    HikariConfig getConfig();

    Connection getConnection();

    /**
     * Callers must pass a non-null SqlDatabase2.
     */
    DatabaseAccess2 getDatabaseFor(@NonNull SqlDatabase2 database);
}
