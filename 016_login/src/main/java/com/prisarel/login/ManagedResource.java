/*
 * Base for a resource that holds a value together with the DatabaseBridge and JDBC Connection it
 * belongs to.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class ManagedResource<T> extends ValueHolder<T> implements AutoCloseable {

    protected final DatabaseBridge context;
    protected final Connection connection;

    ManagedResource(DatabaseBridge context, Connection connection, T value) {
        super(value);
        this.context = context;
        this.connection = connection;
    }
}
