package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DatabaseConnection implements AutoCloseable {

    protected final Database pool;
    private final Connection connection;

    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() throws SQLException {
        pool.releaseConnection(connection);
    }
}
