/*
 * Defines a named database connection that runs parameterised SQL queries and can be closed.
 */
package com.prisarel.login;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseConnection {

    Connection getConnection();

    String getName();

    SqlQuery query(@NonNull String sql, @NonNull String... params);

    void disconnect();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void onReady() {
    }
}
