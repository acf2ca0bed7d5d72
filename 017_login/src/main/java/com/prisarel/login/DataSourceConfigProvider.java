/*
 * Supplies a HikariConfig and builds DatabaseAccess2 objects, either from an SqlDatabase2 or by
 * reloading.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;

import lombok.NonNull;

public interface DataSourceConfigProvider {
    DatabaseAccess2 loadConfig(@NonNull SqlDatabase2 databaseAccess);

    HikariConfig getConfig();

    DatabaseAccess2 reloadConfig();
}
