/*
 * Exposes a dialect, a pooled Hikari data source and its configuration together.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

public interface DataSourceProvider2 {
    AccountResult getDialect();
    HikariDataSource getDataSource();
    HikariConfig getHikariConfig();
}
