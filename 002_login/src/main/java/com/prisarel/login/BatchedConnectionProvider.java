/*
 * Wraps another provider and hands out a single connection, opened at construction, on every call.
 * Each getConnection call is counted, and the work is committed once the count reaches batchLimit.
 * Close commits any counted work before closing the connection, and settings come from the wrapped
 * source.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchedConnectionProvider implements ConnectionProvider {

    private final ConnectionProvider source;
    private final Connection connection;
    private final AtomicInteger pendingCount = new AtomicInteger();
    private final int batchLimit;

    public BatchedConnectionProvider(ConnectionProvider source, int batchLimit) throws SQLException {
        this.source = source;
        this.batchLimit = batchLimit;
        this.connection = source.getConnection();
        // Auto-commit is off so that statements from several calls wait for one shared commit.
        connection.setAutoCommit(AUTO_COMMIT);
    }

    @Override
    public AuthAction getSettings() {
	return source.getSettings();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Commits the batch once the limit is reached; the current call starts the next batch
        if (pendingCount.getAndIncrement() >= batchLimit) {
            // With batchLimit 3, calls one to three see counts 0, 1 and 2 and skip the commit.
            // Call four sees 3, commits their work and leaves the count at 1.
            pendingCount.set(RESET_VALUE);
            connection.commit();
        }
        return connection;
    }

    public int getBatchLimit() {
        return batchLimit;
    }

    @Override
    public void commitPending(Connection connection) throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public void close() throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    private static final boolean AUTO_COMMIT = false;
    private static final int RESET_VALUE = 1;
}
