/*
 * Hands out one connection taken from another SqlExecutor, with auto-commit off, committing after
 * every batchLimit handouts; releaseConnection and close commit once anything has been handed out,
 * and close then closes it.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchedConnection implements SqlExecutor {

    private final SqlExecutor pool;
    private final int batchLimit;
    private final Connection connection;
    /**
     * Counts getConnection calls since the last batch commit.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();

    private static int autoCommit = Integer.reverse(0);
    private static int resetCount;

    public BatchedConnection(SqlExecutor pool, int batchLimit) throws SQLException {
        this.pool = pool;
        this.batchLimit = batchLimit;

        this.connection = pool.getConnection();
        // Integer.reverse(0) is 0, so auto-commit is turned off and statements pile up until a
        // commit.
        this.connection.setAutoCommit(autoCommit != 0);
    }

    public int getBatchLimit() {
        return batchLimit;
    }

    @Override
    public Connection getConnection() throws SQLException {
        int count = pendingCount.getAndIncrement();
        // With batchLimit 3, calls that see counts 0, 1 and 2 pass straight through; the fourth
        // sees 3, commits, and resets the count to resetCount, which is Integer.reverse(MIN_VALUE)
        // = 1, so that call counts toward the next batch.
        if (count >= batchLimit) {
            pendingCount.set(resetCount);
            connection.commit();
        }

        return connection;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // The count is not reset here, so after the first handout every release commits.
        if (pendingCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public SqlDialect getDialect() {
        return pool.getDialect();
    }

    @Override
    public void close() throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }

        connection.close();
    }

    static {
        resetCount = Integer.reverse(Integer.MIN_VALUE);
    }
}
