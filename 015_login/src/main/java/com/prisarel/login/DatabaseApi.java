/*
 * Runs parameterized queries, exposes a connection and closes; reset does nothing unless
 * overridden.
 */
package com.prisarel.login;

import java.sql.Connection;

public interface DatabaseApi {

    DatabaseAccess2 prepare(String query, Object... args);

    String getName();

    DatabaseAccess2 execute(String query, Object... args);

    void close();

    default void reset() {

    }

    Connection getConnection();
}
