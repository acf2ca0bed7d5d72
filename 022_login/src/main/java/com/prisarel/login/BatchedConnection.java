package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchedConnection
implements SqlDatabase {
    private final SqlDatabase delegate;
    private final Connection connection;
    private final int maxBatch;
    private final AtomicInteger pendingCount = new AtomicInteger();
    private static int resetCount = 64 >>> 6 | 64 << ~6 + 1;
    private static int autoCommit = 0 << 141;

    public BatchedConnection(SqlDatabase delegate, int maxBatch) throws SQLException {
        this.delegate = delegate;
        this.maxBatch = maxBatch;
        this.connection = delegate.getConnection();
        this.connection.setAutoCommit(autoCommit != 0);
    }

    @Override
    public AuthMode3 getConfig() {
        return this.delegate.getConfig();
    }

    @Override
    public Connection getConnection() throws SQLException {
        if (this.pendingCount.getAndIncrement() >= this.maxBatch) {
            this.pendingCount.set(resetCount);
            this.connection.commit();
        }
        return this.connection;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        if (this.pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public void close() throws SQLException {
        if (this.pendingCount.get() > 0) {
            this.connection.commit();
        }
        this.connection.close();
    }

    public int getMaxBatch() {
        return this.maxBatch;
    }
}
