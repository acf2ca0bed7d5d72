/*
 * Wraps another Database so that all callers share one connection with auto-commit turned off.
 * getConnection commits after every batchSize handouts, and release and close commit too. The
 * counter is the only state linking these methods: getConnection advances it, and the other
 * methods commit only once it is above zero.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchedConnection implements Database {

    /**
     * Integer.reverse(0) is 0, so the constructor turns auto-commit off.
     */
    private static int autoCommitFlag = Integer.reverse(0);
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Evaluates to 1 (16384 rotated right by 14 bits), so the handout that triggers a commit
     * counts as the first of the new batch.
     */
    private static int resetValue = (16384 >>> 142 | 16384 << -142) & ~0;

    private final Database source;
    @Getter
    private final int batchSize;
    private final Connection connection;

    public BatchedConnection(Database source, int batchSize) throws SQLException {
        this.source = source;
        this.batchSize = batchSize;
        this.connection = source.getConnection();
        this.connection.setAutoCommit(autoCommitFlag != 0);
    }

    @Override
    public ModeConstants getProvider() {
        return source.getProvider();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        if (counter.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public void close() throws SQLException {
        if (counter.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Commit and restart the count once batchSize connections have been handed out
        if (counter.getAndIncrement() >= batchSize) {
            counter.set(resetValue);
            connection.commit();
        }
        return connection;
    }
}
