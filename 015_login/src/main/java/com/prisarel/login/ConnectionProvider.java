/*
 * Exposes a HikariConfig and JDBC Connection objects to implementing classes' callers.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.sql.Connection;

public interface ConnectionProvider {

    HikariConfig getConfig();

    Connection getConnection();
}
