/*
 * Base for stores that pair a value held by ValueHolder with a database connection and the
 * SqlExecutor that subclasses use alongside it.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractDatabaseStore<T> extends ValueHolder<T> implements AutoCloseable {

    protected final Connection connection;
    protected final SqlExecutor provider;

    AbstractDatabaseStore(SqlExecutor provider, Connection connection, T value) {
        super(value);
        this.provider = provider;
        this.connection = connection;
    }
}
