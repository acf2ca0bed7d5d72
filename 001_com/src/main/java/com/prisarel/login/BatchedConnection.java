/*
 * Wraps a CipherContext so that callers share one connection taken from it and commit in batches.
 * acquire counts each use and commits once the count reaches batchSize. flush and close commit any
 * outstanding work, and close also closes the connection. getSession simply delegates to the
 * source.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchedConnection implements CipherContext {

    private final CipherContext source;
    private final Connection connection;
    private final AtomicInteger pendingCount = new AtomicInteger();
    private @Getter final int batchSize;

    public BatchedConnection(CipherContext source, int batchSize) throws SQLException {
        this.source = source;
        this.batchSize = batchSize;

        this.connection = source.acquire();
        // inputAutoCommit is 0, so auto-commit is turned off.
        this.connection.setAutoCommit(inputAutoCommit != 0);
    }

    @Override
    public Connection acquire() throws SQLException {
        // With batchSize 3, the first three calls see 0, 1 and 2 and do not commit. The fourth
        // sees 3, resets the count to 1 so that it counts itself, and commits.
        if (pendingCount.getAndIncrement() >= batchSize) {
            pendingCount.set(_reset);
            connection.commit();
        }

        return connection;
    }

    @Override
    public DatabaseType2 getSession() {
        return source.getSession();
    }

    @Override
    public void flush(Connection closable) throws SQLException {
        // Once acquire has run, the count stays at 1 or more, so this commits the connection that
        // was passed in.
        if (pendingCount.get() > 0) {
            closable.commit();
        }
    }

    @Override
    public void close() throws SQLException {
        if (pendingCount.get() > 0) {
            connection.commit();
        }

        connection.close();
    }

    private static int _reset = Integer.reverse(0x80000000);
    private static int inputAutoCommit = Integer.reverse(0);

}
