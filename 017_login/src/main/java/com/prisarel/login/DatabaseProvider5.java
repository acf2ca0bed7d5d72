/*
 * Gives access to pooled SQL connections, the Hikari pool behind them, and SQL helpers chosen per
 * callback.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseProvider5 {

    Connection getConnection();

    HikariDataSource getDataSource();

    DatabaseAccess2 getSqlProvider();

    DatabaseAccess2 getSqlProviderFor(@NonNull DatabaseCallback callback);

}
