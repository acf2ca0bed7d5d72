/*
 * Wraps a Database so that every caller shares one connection with auto-commit off, committing
 * once per threshold uses instead of per statement. getConnection counts uses and triggers those
 * commits, and close flushes whatever is still pending before closing.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchingConnection implements Database {
    private final Database source;
    private final Connection connection;
    @Getter
    private final int threshold;
    private final AtomicInteger useCount = new AtomicInteger();

    public BatchingConnection(Database source, int threshold) throws SQLException {
        this.source = source;
        this.threshold = threshold;
        connection = source.getConnection();
        connection.setAutoCommit(false);
    }

    @Override
    public void commit(Connection target) throws SQLException {
        if (useCount.get() > 0) target.commit();
    }

    @Override
    public void close() throws SQLException {
        if (useCount.get() > 0) connection.commit();
        connection.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // commit the pending batch once the threshold is reached; the current use counts as the first of the next batch
        if (useCount.getAndIncrement() >= threshold) {
            useCount.set(1);
            connection.commit();
        }
        return connection;
    }

    @Override public SyncMode getParent() {
        return source.getParent();
    }
}
