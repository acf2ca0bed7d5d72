package com.prisarel.login;

import com.prisarel.libs.com.zaxxer.hikari.HikariConfig;
import com.prisarel.libs.com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

import lombok.NonNull;

/**
 * The DatabaseProvider3 interface provides a set of methods for obtaining a connection to a database,
 * retrieving the Hikari configuration and DataSource, and obtaining data access objects.
 */
public interface DatabaseProvider3 {

    /**
     * Gets a database connection.
     *
     * @return The database connection.
     */
    Connection getConnection();

    /**
     * Gets the Hikari configuration for the database.
     *
     * @return The Hikari configuration.
     */
    HikariConfig getHikariConfig();

    /**
     * Gets the Hikari data source for the database.
     *
     * @return The Hikari data source.
     */
    HikariDataSource getDataSource();

    /**
     * Gets the data access object for the database.
     *
     * @return The data access object.
     */
    DatabaseAccess2 getStore();

    /**
     * Finds a data access object for the provided database.
     *
     * @param database The database to find the data access object for.
     *
     * @return The data access object for the provided database.
     */
    DatabaseAccess2 findStore(@NonNull SqlDatabase2 database);
}
