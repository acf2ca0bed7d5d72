package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Generated;

public class ConnectionHandle implements AutoCloseable {

    protected final SqlExecutor pool;
    private final Connection connection;

    @Override
    public void close() throws SQLException {
        this.pool.releaseConnection(this.connection);
    }

    @Generated
    ConnectionHandle(final SqlExecutor pool, final Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }

    public Connection getConnection() {
        return this.connection;
    }
}
