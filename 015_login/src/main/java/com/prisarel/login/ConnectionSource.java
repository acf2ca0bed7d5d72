/*
 * Declares a source for JDBC connections that also exposes its Hikari pool configuration and its
 * settings as an AccountResult.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.sql.Connection;

public interface ConnectionSource {
    Connection getConnection();

    HikariConfig getConfig();

    AccountResult getSettings();
}
