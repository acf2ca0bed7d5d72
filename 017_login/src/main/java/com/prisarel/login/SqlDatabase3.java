/*
 * Declares a SQL database contract: a connection and a name, flushing, preparing a query, and
 * executing or querying SQL with string arguments, where reload does nothing unless overridden.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface SqlDatabase3 {

    Connection getConnection();

    String getName();

    void flush();

    /**
     * The prepared query is returned for the caller to use, and CheckReturnValue marks discarding
     * it as a likely mistake.
     */
    @CheckReturnValue SqlQuery prepare(@NonNull String sql);

    SqlDatabase2 execute(@NonNull String sql, @NonNull String... args);

    SqlDatabase2 query(@NonNull String sql, @NonNull String... args);

    default void reload() { }

}
