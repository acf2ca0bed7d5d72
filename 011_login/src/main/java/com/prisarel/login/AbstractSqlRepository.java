/*
 * Base for SQL-backed repositories: keeps the database settings and JDBC connection for
 * subclasses, passes the value to BaseRepository, and leaves close() to subclasses.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractSqlRepository<T> extends BaseRepository<T> implements AutoCloseable {
    protected final SqlDatabase settings;
    protected final Connection connection;

    AbstractSqlRepository(SqlDatabase settings, Connection connection, T value) {
        super(value);
        this.settings = settings;
        this.connection = connection;
    }
}
