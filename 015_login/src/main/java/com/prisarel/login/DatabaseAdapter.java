/*
 * Contract for a SQL backend that is set up by initialize and then supplies a JDBC Connection, its
 * Properties, a name, and query results as a DatabaseConnection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

public interface DatabaseAdapter {

    void initialize();

    Connection getConnection();

    Properties getProperties();

    DatabaseConnection query(String sql, Object... args);

    String getName();

}
