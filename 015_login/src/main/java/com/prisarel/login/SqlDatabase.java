/*
 * Contract for an SQL database offering parameterized query, execute and update calls, plus its
 * name, connection access and disconnect.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

public interface SqlDatabase {

    /**
     * Static analysis flags callers that discard the returned QueryExecutor.
     */
    @CheckReturnValue
    QueryExecutor query(String query, Object... objects);

    DatabaseAccess2 execute(String query, Object... objects);

    DatabaseAccess2 update(String query, Object... objects);

    String getName();

    Connection getConnection();

    void disconnect();

    default void flush() {
        // no-op
    }
}
