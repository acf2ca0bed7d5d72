package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Generated;

public class PooledConnection implements AutoCloseable {
    protected final SqlDatabase pool;
    private final Connection connection;

    @Override
    public void close() throws SQLException {
        pool.releaseConnection(this.connection);
    }

    public Connection getConnection() {
        return this.connection;
    }

    @Generated
    PooledConnection(SqlDatabase pool, Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }
}
