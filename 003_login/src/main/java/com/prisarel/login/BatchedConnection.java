/*
 * Wraps a delegate ConnectionProvider so that callers share one connection with auto-commit turned
 * off, and work is committed once every batchSize hand-outs. The constructor opens the connection
 * once. getConnection counts each hand-out and commits when a batch is full. commitAndClose
 * commits if the count is above zero, then closes the connection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchedConnection implements ConnectionProvider {

    private final ConnectionProvider delegate;
    @Getter private final int batchSize;
    private final Connection connection;
    private final AtomicInteger pendingCount = new AtomicInteger();

    public BatchedConnection(ConnectionProvider delegate, int batchSize) throws SQLException {
        this.delegate = delegate;
        this.batchSize = batchSize;
        this.connection = delegate.getConnection();
        this.connection.setAutoCommit(false);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // With batchSize 3, the first three calls see 0, 1 and 2 and commit nothing; the fourth
        // sees 3, commits the previous three and resets the count.
        if (pendingCount.getAndIncrement() >= batchSize) {
            // the current caller counts as the first pending operation of the new batch
            pendingCount.set(1);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void commitAndClose() throws SQLException {
        try {
            if (pendingCount.get() > 0) {
                connection.commit();
            }
        } finally {
            // The connection is closed even when the final commit throws.
            connection.close();
        }
    }

    @Override
    public void commitPending(Connection connection) throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public DatabaseType3 getDatabaseType() {
        return delegate.getDatabaseType();
    }

}
