package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.CheckReturnValue;

/**
 * Describes a SQL backend offering queries, raw connections, commits and chainable execute or
 * prepare calls. Reset does nothing unless overridden.
 */
public interface Database {
    @CheckReturnValue SqlQuery query(String sql);
    Connection getConnection();
    void commit() throws SQLException;
    Database execute(String sql, String... args) throws SQLException;
    Database prepare(String sql, String... args) throws SQLException;
    default void reset() {}
}
