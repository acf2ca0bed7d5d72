/*
 * Interface exposing a HikariCP data source, its config and a connection, the DatabaseAccess2 it
 * works with, and a setter that takes a non-null DatabaseCallback and returns a DatabaseAccess2.
 */
package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseAccess5 {

    HikariDataSource getDataSource();

    Connection getConnection();

    DatabaseAccess2 getDatabase();

    HikariConfig getConfig();

    DatabaseAccess2 setConfig(@NonNull DatabaseCallback config);
}
