/*
 * Wraps a Database so that every caller shares one connection taken from the delegate at
 * construction, committing in batches instead of per statement. Each getConnection call counts as
 * one operation and triggers a commit once the count reaches the threshold. Closing commits any
 * counted work before releasing the connection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchCommitConnection implements Database {

    /**
     * Auto-commit is enabled only when this is nonzero.
     */
    private static int autoCommit;

    private final Database delegate;
    private final AtomicInteger operationCount = new AtomicInteger();

    private static int counterReset = 1;
    private final int commitThreshold;
    private final Connection connection;

    @Override
    public ConnectionSource getHandler() {
        return delegate.getHandler();
    }

    @Override
    public void close() throws SQLException {
        if (operationCount.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        // Commits the given connection but leaves it open.
        if (operationCount.get() > 0) {
            connection.commit();
        }
    }

    public int getCommitThreshold() {
        return commitThreshold;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // commit pending work once the threshold of operations is reached
        if (operationCount.getAndIncrement() >= commitThreshold) {
            operationCount.set(counterReset);
            connection.commit();
        }
        return connection;
    }

    public BatchCommitConnection(Database delegate, int commitThreshold) throws SQLException {
        this.delegate = delegate;
        this.commitThreshold = commitThreshold;
        // Every getConnection call returns this single connection.
        this.connection = delegate.getConnection();
        connection.setAutoCommit(autoCommit != 0);
    }
}
