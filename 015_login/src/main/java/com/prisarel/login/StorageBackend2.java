/*
 * Contract for a SQL storage backend that prepares and executes queries with replacement values,
 * exposes its Connection and Properties, and can disconnect. onReload does nothing unless
 * overridden.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface StorageBackend2 {

    DatabaseAccess2 prepare(String query, Object... replace);

    @CheckReturnValue QueryExecutor execute(String query, Object... replace);

    Connection getConnection();

    void disconnect();

    default void onReload() {}

    Properties getProperties();

    String getName();
}
