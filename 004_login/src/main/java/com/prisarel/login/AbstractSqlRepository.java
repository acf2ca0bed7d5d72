/*
 * Base for closable repositories that passes a value up to ValueHolder and keeps the Database
 * session and Connection for subclasses to use.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractSqlRepository<T> extends ValueHolder<T> implements AutoCloseable {

    protected final Database session;
    protected final Connection connection;

    AbstractSqlRepository(Database session, Connection connection, T value) {
        super(value);
        this.session = session;
        this.connection = connection;
    }
}
