/*
 * Declares a database handle whose methods declare no checked SQLException, unlike
 * DatabaseConnection; execute still returns a DatabaseConnection.
 */
package com.prisarel.login;

import java.sql.Connection;

import javax.annotation.CheckReturnValue;

public interface SqlDatabase2 {

    Connection getConnection();

    String getName();

    void closeConnection();

    /**
     * The returned holder carries the query results, so ignoring it discards them.
     */
    @CheckReturnValue
    ResultHolder prepare(String query, Object... params);

    default void flush() {
    }

    DatabaseConnection execute(String query, Object... params);
}
