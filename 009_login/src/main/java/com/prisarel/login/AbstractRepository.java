/*
 * Base class for repositories that hand a held value up to ValueHolder and keep an SqlExecutor and
 * a JDBC Connection for subclasses, which must supply close() to meet AutoCloseable.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractRepository<T> extends ValueHolder<T> implements AutoCloseable {

    protected final SqlExecutor source;
    protected final Connection connection;

    AbstractRepository(SqlExecutor source,
                       Connection connection,
                       T value) {
        super(value);
        this.source = source;
        this.connection = connection;
    }
}
