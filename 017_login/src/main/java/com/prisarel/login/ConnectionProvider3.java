/*
 * Describes database access: it exposes the pool configuration and hands out connections, and it
 * builds a DatabaseAccess2 from a callback.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;

import java.sql.Connection;

import lombok.NonNull;

public interface ConnectionProvider3 {

    HikariConfig getConfig();

    Connection getConnection();

    DatabaseAccess2 authenticate(@NonNull DatabaseCallback databaseCallback);

}
