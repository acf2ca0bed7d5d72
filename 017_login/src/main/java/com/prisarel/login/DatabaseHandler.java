/*
 * Contract for a named SQL backend: reloadable, exposing a JDBC Connection, running parameterised
 * updates and queries that return a DatabaseCallback.
 */
package com.prisarel.login;

import java.sql.Connection;

import lombok.NonNull;

public interface DatabaseHandler {
    public String getName();

    public void reload();

    public DatabaseCallback update(@NonNull String sql, @NonNull String ... params);

    public DatabaseCallback query(@NonNull String sql, @NonNull String ... params);

    public Connection getConnection();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default public void reset() {
    }
}
