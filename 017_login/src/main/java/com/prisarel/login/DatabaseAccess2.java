/*
 * Contract for a pooled SQL access object: it is configured from a database settings object, then
 * hands out Hikari pool objects and connections.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseAccess2 {
    DatabaseAccess2 getInstance();

    Connection getConnection();

    /**
     * Returns the access object itself, so configuring can be chained into the next call.
     */
    DatabaseAccess2 setConfig(@NonNull SqlDatabase2 config);

    HikariConfig getHikariConfig();

    HikariDataSource getDataSource();
}
