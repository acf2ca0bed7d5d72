/*
 * Declares named database access: queries with bound arguments return a result callers must use,
 * while update and prepare return connections.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

public interface DatabaseProvider5 {
    String getName();

    default void reset() {}

    @CheckReturnValue ResultHolder query(String sql, Object... objects);

    DatabaseConnection update(String sql, Object... objects);

    void close();

    Connection getConnection();

    DatabaseConnection prepare(String sql, Object... objects);
}
