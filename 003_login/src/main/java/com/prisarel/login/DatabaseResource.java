/*
 * Pairs a wrapped value with its connection and the provider owning that connection, so subclasses
 * can release both on close.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class DatabaseResource<T> extends ValueHolder<T> implements AutoCloseable {

    protected final ConnectionProvider handle;
    protected final Connection connection;

    DatabaseResource(ConnectionProvider handle, Connection connection, T resource_database) {
        super(resource_database);
        this.handle = handle;
        this.connection = connection;
    }
}
