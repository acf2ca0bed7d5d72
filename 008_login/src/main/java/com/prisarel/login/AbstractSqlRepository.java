/*
 * Base for repositories that keep a value through ValueHolder, plus a database dialect and a JDBC
 * connection fixed at construction.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class AbstractSqlRepository<T>
        extends ValueHolder<T> implements AutoCloseable {

    protected final Database dialect;
    protected final Connection connection;

    AbstractSqlRepository(Database dialect, Connection connection, T value) {
        super(value);
        this.dialect = dialect;
        this.connection = connection;
    }

}
