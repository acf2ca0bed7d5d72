package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

import java.sql.Connection;

/**
 * Exposes the Hikari config, its pooled data source and connections behind an AccountResult
 * target.
 */
public interface DatabaseProvider {
   AccountResult getTarget();

   HikariConfig getHikariConfig();

   HikariDataSource getDataSource();

   AccountResult withTarget(DatabaseAccess2 access);

   Connection getConnection();
}
