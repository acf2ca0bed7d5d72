/*
 * Hands out one shared JDBC connection with auto-commit off, and commits it once acquisitions pass
 * the batch size, and again on release or close while the counter is positive.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

// Shares one connection and commits after every batchSize acquisitions
public class BatchedConnection implements ConnectionProvider {

    private final AtomicInteger commitCounter = new AtomicInteger();
    private final ConnectionProvider delegate;
    @Getter
    private final int batchSize;
    private final Connection connection;
    private static int resetValue;
    private static int autoCommit = (0 >>> 172 | 0 << ~172 + 1) & ~0;

    static {
        resetValue = 16384 >>> 206 | 16384 << -206;
    }

    public BatchedConnection(ConnectionProvider delegate, int batchSize) throws SQLException {
        this.delegate = delegate;
        this.batchSize = batchSize;
        this.connection = delegate.getConnection();
        // autoCommit is always zero, since shifting zero stays zero, so auto-commit is off and
        // only this class's commit calls end a transaction.
        this.connection.setAutoCommit(autoCommit != 0);
    }

    @Override
    public ConfigKey getConfig() {
        return delegate.getConfig();
    }

    @Override
    public void close() throws SQLException {
        if (commitCounter.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // getAndIncrement returns the old count, so with batchSize 3 the first four calls see 0,
        // 1, 2 and 3, and only the fourth commits before returning.
        if (commitCounter.getAndIncrement() >= batchSize) {
            commitCounter.set(resetValue);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Commits the connection passed in, not the shared field, and leaves it open.
        if (commitCounter.get() > 0) {
            connection.commit();
        }
    }
}
