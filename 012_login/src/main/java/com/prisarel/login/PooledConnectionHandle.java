package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Generated;

public class PooledConnectionHandle implements Database {
    private final AuthAction sqlConfig;
    private final ConnectionPool pool;

    @Generated
    PooledConnectionHandle(AuthAction sqlConfig, ConnectionPool pool) {
        this.sqlConfig = sqlConfig;
        this.pool = pool;
    }

    @Override
    public AuthAction getSqlConfig() {
        return sqlConfig;
    }

    @Override
    public Connection getConnection() {
        return pool.getConnection();
    }

    @Override
    public void close(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public void commit() {
        pool.close();
    }
}
