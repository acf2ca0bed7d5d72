package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Generated;
import lombok.Getter;

public class PooledConnection implements AutoCloseable {

    @Getter private final Connection connection;

    protected final DatabaseConnection pool;

    @Generated
    PooledConnection(DatabaseConnection pool, Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }

    @Override
    public void close() throws SQLException {
        pool.release(connection);
    }
}
