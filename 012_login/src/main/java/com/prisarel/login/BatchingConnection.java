/*
 * Wraps another Database so that callers share one connection with auto-commit turned off. Work is
 * committed once per batchSize calls to getConnection, not once per call. The pendingCount counter
 * is the only state shared between fetching, closing and the final commit.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchingConnection implements Database {

    private final Database delegate;
    @Getter private final int batchSize;
    private final Connection connection;

    private final AtomicInteger pendingCount = new AtomicInteger();
    private final static boolean autoCommit = false;
    // the call that triggers a commit already counts towards the next batch
    private final static int counterReset = 1;

    public BatchingConnection(Database delegate, int batchSize) throws SQLException {
        this.delegate = delegate;
        this.batchSize = batchSize;
        this.connection = delegate.getConnection();
        this.connection.setAutoCommit(autoCommit);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Example with batchSize 3: the first three calls read 0, 1 and 2 and do not commit. The
        // fourth call reads 3, commits the work of the first three, and resets the count to 1
        // because it is itself the first call of the next batch.
        if (pendingCount.getAndIncrement() >= batchSize) {
            pendingCount.set(counterReset);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void close(Connection connection) throws SQLException {
        // Commits the connection passed in, not the field, and only if any call has been counted.
        // The counter is left as it is.
        if (pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public void commit() throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }
        // Closes the shared connection after the last commit, so this call ends the wrapper's
        // useful life.
        connection.close();
    }

    @Override
    public DatabaseConfig getSource() {
        return delegate.getSource();
    }
}
