/*
 * Wraps a single Connection taken from another Database, with auto-commit off, and batches commits
 * by counting getConnection calls. commitCounter is shared by getConnection, releaseConnection and
 * commit. commit also closes the connection, so it must be the last call.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class TransactionConnection implements Database {

    private final int poolSize;
    private final Database provider;
    private final Connection connection;
    private final AtomicInteger commitCounter = new AtomicInteger();
    private static int autoCommitEnabled = (0 >>> 115 | 0 << -115) & ~0;
    private static int commitResetValue = Integer.reverse(Integer.MIN_VALUE);

    public TransactionConnection(Database provider, int poolSize) throws SQLException {
        this.provider = provider;
        this.poolSize = poolSize;
        this.connection = provider.getConnection();
        // autoCommitEnabled is 0, so auto-commit is switched off.
        this.connection.setAutoCommit(autoCommitEnabled != 0);
    }

    public int getPoolSize() {
        return poolSize;
    }

    @Override
    public ProviderType getSettings() {
        return provider.getSettings();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // With poolSize 3, the first three calls see 0, 1 and 2. The fourth sees 3, so it resets
        // the counter to 1 and commits, and after that a commit happens on every third call.
        if (commitCounter.getAndIncrement() >= poolSize) {
            commitCounter.set(commitResetValue);
            connection.commit();
        }
        return connection;
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // This commits the connection passed in, not the field. The counter is above 0 once
        // getConnection has run, so every later release commits.
        if (commitCounter.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public void commit() throws SQLException {
        if (commitCounter.get() > 0) {
            connection.commit();
        }
        connection.close();
    }
}
