/*
 * Declares a database session with update, execute and query calls that each take SQL plus
 * statement variables, along with connection, properties, name and close.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.util.Properties;

import javax.annotation.CheckReturnValue;

public interface DatabaseSession {

    String getName();

    DatabaseConnection update(String query, Object... vars);

    Connection getConnection();

    /**
     * Callers that discard the returned ResultHolder get flagged.
     */
    @CheckReturnValue
    ResultHolder query(String query, Object... vars);

    DatabaseConnection execute(String query, Object... vars);

    void close();

    Properties getProperties();
}
