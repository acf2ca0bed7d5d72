package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

/**
 * Provides {@link Connection}s and prepared statements for the database.
 */
public interface ConnectionSource2 {

    /**
     * Returns a {@link Connection} to the database.
     */
    Connection getConnection();

    /**
     * Prepares the provided {@code statement} with the given {@code arguments}.
     *
     * @return a {@link ResultHolder} for the prepared statement
     */
    @CheckReturnValue
    ResultHolder prepareStatement(String statement, Object... arguments);

    /**
     * Does nothing by default.
     */
    default void flush() {
    }
}
