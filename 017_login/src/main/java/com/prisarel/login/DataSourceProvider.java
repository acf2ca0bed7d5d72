/*
 * Exposes the Hikari pool configuration, the data source and the repository. It also looks up the
 * DatabaseAccess2 for a SqlDatabase2 type, which must not be null.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import lombok.NonNull;

public interface DataSourceProvider {

    HikariConfig getConfig();

    HikariDataSource getDataSource();

    DatabaseAccess2 getRepository();

    DatabaseAccess2 lookup(@NonNull SqlDatabase2 type);
}
