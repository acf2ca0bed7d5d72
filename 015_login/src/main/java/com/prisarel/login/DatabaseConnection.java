package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface DatabaseConnection {

    DatabaseConnection execute(String query, Object... params) throws SQLException;

    Properties getProperties();

    /**
     * The annotation marks the returned holder as a result callers should use.
     */
    @CheckReturnValue
    ResultHolder prepare(String query, Object... params);

    Connection getConnection();

    DatabaseConnection update(String query, Object... params) throws SQLException;

    String getName();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void flush() throws SQLException {
    }

    void closeConnection() throws SQLException;
}
