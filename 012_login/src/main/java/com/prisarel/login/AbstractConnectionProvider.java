/*
 * Caches one JDBC connection per provider and opens it lazily through the subclass's
 * openConnection, opening a new one when the cache is null or closed. commit closes and drops it,
 * while close(Connection) leaves the cache untouched.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * 数据库连接提供实现 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractConnectionProvider implements Database {

    private Connection connection;

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = openConnection();
        }
        return connection;
    }

    @Override
    public synchronized void commit() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public void close(Connection connection) {
    }

    protected abstract Connection openConnection() throws SQLException;

}
