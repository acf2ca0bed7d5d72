/*
 * Describes a SQL database handle that can be named, connected and prepared for statements.
 * initialize does nothing unless an implementation overrides it.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface SqlDatabase2 {

    default void initialize() throws SQLException {
    }

    void connect() throws SQLException;

    String getName();

    Connection getConnection();

    /**
     * Tools warn when the returned query is discarded.
     */
    @CheckReturnValue
    SqlQuery prepare(@NonNull String sql);

    /**
     * Returns a SqlDatabase2, so calls can be chained, and the arguments are passed as strings.
     */
    SqlDatabase2 query(@NonNull String sql, @NonNull String... args) throws SQLException;

    SqlDatabase2 update(@NonNull String sql, @NonNull String... args) throws SQLException;

}
