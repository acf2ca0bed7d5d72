package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

/**
 * Wraps a {@link SqlDatabase} with auto-commit disabled, committing the underlying
 * {@link Connection} after a fixed number of uses.
 */
public class BatchedConnection implements SqlDatabase {

    private final SqlDatabase source;
    private final @Getter int batchSize;
    private final Connection connection;
    /**
     * Counts getConnection calls since the last commit, not executed statements.
     */
    private final AtomicInteger statementCount = new AtomicInteger();

    public BatchedConnection(SqlDatabase source, int batchSize) throws SQLException {
        this.source = source;
        this.batchSize = batchSize;
        this.connection = source.getConnection();
        // Work stays uncommitted until a batch fills, close() or releaseConnection.
        this.connection.setAutoCommit(false);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Commit once batchSize uses have accumulated; the current use starts the next batch.
        if (statementCount.getAndIncrement() >= batchSize) {
            // With batchSize 3, the fourth call sees 3, commits the first three uses and counts
            // itself as 1.
            statementCount.set(1);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void close() throws SQLException {
        // Never returns to 0 after the first use, so from then on close always commits.
        if (statementCount.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    @Override
    public ConfigDefaults getStatementProvider() {
        return source.getStatementProvider();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Commit the given connection if any work is pending.
        if (statementCount.get() > 0) {
            // Commits the argument, not the wrapped connection, and leaves the counter unchanged.
            connection.commit();
        }
    }
}
