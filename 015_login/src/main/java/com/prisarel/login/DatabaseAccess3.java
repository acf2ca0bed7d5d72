package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface DatabaseAccess3 {

    Connection getConnection();

    /**
     * Get the database properties.
     */
    Properties getProperties();

    /**
     * Get the database name.
     */
    String getName();

    /**
     * <p>
     * Query (select)
     * </p>
     *
     * @param query database query
     * @param vars  input variables to prepare the statement
     * @return database connection
     */
    DatabaseConnection query(String query, Object... vars);

    /**
     * Does nothing by default; implementations override it when they need setup.
     */
    default void initialize() {
    }

    /**
     * <p>
     * Query (select)
     * </p>
     *
     * @param query database query
     * @param vars  input variables to prepare the statement
     * @return result holder
     */
    @CheckReturnValue
    ResultHolder queryRows(String query, Object... vars);
}
