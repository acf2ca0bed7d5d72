/*
 * Base for repositories that pass a result value up to QueryResult2 and keep the database settings
 * and connection given at construction.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractDatabaseRepository<T> extends QueryResult2<T> implements AutoCloseable {
    protected final Connection connection;
    protected final Database settings;

    AbstractDatabaseRepository(Database settings, Connection connection, T result) {
        super(result);
        this.settings = settings;
        this.connection = connection;
    }
}
