/*
 * Base for repositories that hold a value through ValueHolder and keep the ConnectionProvider and
 * Connection supplied at construction for subclasses.
 */
package com.prisarel.login;

import java.sql.Connection;

public abstract class DatabaseRepository<T> extends ValueHolder<T> implements AutoCloseable {
	
    protected final ConnectionProvider database;
    protected final Connection connection;
    
    DatabaseRepository(ConnectionProvider database, Connection connection, T value) {
        super(value);
        this.database = database;
        this.connection = connection;
    }
}
