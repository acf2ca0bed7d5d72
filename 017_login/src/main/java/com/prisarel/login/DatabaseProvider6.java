/*
 * Interface for a named SQL backend that can reload, hand out a connection, prepare an SqlQuery
 * and run execute or executeUpdate with SQL plus string arguments.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface DatabaseProvider6 {

    String getName();

    void reload();

    DatabaseCallback execute(@NonNull String sql, @NonNull String... args);

    Connection getConnection();

    /**
     * CheckReturnValue marks the returned SqlQuery as meant to be used, not dropped.
     */
    @CheckReturnValue
    SqlQuery prepare(@NonNull String sql);

    DatabaseCallback executeUpdate(@NonNull String sql, @NonNull String... args);

    /**
     * Empty by default, so implementers need not override it.
     */
    default void onLoad() {
    }
}
