package com.prisarel.login;

import java.sql.Connection;

/**
 * Abstract base class for data access repositories backed by a JDBC connection.
 *
 * @param <T> the type of the data handled by the repository
 */
public abstract class AbstractDataAccess<T> extends RepositoryBase<T> implements AutoCloseable {

    protected final Connection connection;
    protected final CipherContext store;

    /**
     * Constructor to initialize the repository with its context, the connection, and default data.
     *
     * @param store          the context passed in by the caller
     * @param connection     the database connection
     * @param defaultData    the value handed to the base repository
     */
    AbstractDataAccess(CipherContext store, Connection connection, T defaultData) {
        super(defaultData);
        this.store = store;
        this.connection = connection;
    }
}
