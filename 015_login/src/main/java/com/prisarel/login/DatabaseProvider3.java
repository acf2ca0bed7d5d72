/*
 * Abstracts database access: a raw JDBC Connection, its Properties, prepared statements and query
 * execution, plus an empty onLoad hook that implementors may override.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface DatabaseProvider3 {

    Connection getConnection();

    Properties getProperties();

    DatabaseAccess2 prepare(String query, Object... params);

    @CheckReturnValue
    QueryExecutor execute(String query, Object... params);

    default void onLoad() {

    }
}
