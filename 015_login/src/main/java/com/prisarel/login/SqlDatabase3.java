/*
 * A contract for a named SQL database that exposes its JDBC connection and properties, and runs
 * varargs-parameterized queries, updates and prepared statements.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface SqlDatabase3 {
    Connection getConnection();

    @CheckReturnValue
    QueryExecutor prepare(String sql, Object... args);

    DatabaseAccess2 query(String sql, Object... args);

    Properties getProperties();

    DatabaseAccess2 update(String sql, Object... args);

    String getName();
}
