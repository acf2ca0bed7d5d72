package com.prisarel.login;

import java.sql.Connection;

/**
 * Base for repositories that share one JDBC Connection; subclasses implement close().
 */
public abstract class AbstractSqlRepository<T> extends BaseRepository<T> implements AutoCloseable {
    protected final Connection connection;
    protected final SqlExecutor config;

    AbstractSqlRepository(SqlExecutor config, Connection connection, T defaultValue) {
        super(defaultValue);
        this.config = config;
        this.connection = connection;
    }
}
