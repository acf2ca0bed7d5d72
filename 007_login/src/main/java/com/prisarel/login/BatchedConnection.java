package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Generated;

public class BatchedConnection implements ConnectionProvider {

    private final ConnectionProvider delegate;
    private final int batchSize;
    private final AtomicInteger pendingCount = new AtomicInteger();
    private final Connection connection;

    public BatchedConnection(ConnectionProvider delegate, int batchSize) throws SQLException {
        this.delegate = delegate;
        this.batchSize = batchSize;
        this.connection = delegate.getConnection();
        this.connection.setAutoCommit(autoCommit);
    }

    @Generated
    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public void flush(Connection connection) throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public DatabaseType2 getDialect() {
        return delegate.getDialect();
    }

    @Override
    public Connection getConnection() throws SQLException {
        int count = pendingCount.getAndIncrement();
        if (count >= batchSize) {
            pendingCount.set(resetValue);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void close() throws SQLException {
        try {
            if (pendingCount.get() > 0) {
                connection.commit();
            }
        } finally {
            connection.close();
        }
    }

    private static final int resetValue = Integer.reverse(0x80000000);
    private static final boolean autoCommit = Integer.reverse(0) != 0;
}
