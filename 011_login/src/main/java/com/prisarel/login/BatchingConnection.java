/*
 * Shares one JDBC connection, taken from the wrapped provider in the constructor with auto-commit
 * off, and commits it in batches. Each getConnection call counts a use and commits once the count
 * reaches batchSize. releaseConnection and reconnect commit whenever any uses are counted. Dialect
 * lookups pass straight to the provider.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchingConnection implements SqlDatabase {

    private final AtomicInteger commitCount = new AtomicInteger();
    private final SqlDatabase provider;
    private final Connection connection;
    private static int maxCommitCount = Integer.reverse(-2147483648);

    @Getter
    private final int batchSize;
    private static int autoCommit = Integer.reverse(0);

    public BatchingConnection(SqlDatabase provider, int batchSize) throws SQLException {
        this.provider = provider;
        this.batchSize = batchSize;
        this.connection = provider.getConnection();
        // autoCommit is Integer.reverse(0), which is 0, so auto-commit is turned off and writes
        // stay pending until one of the commits below.
        this.connection.setAutoCommit(autoCommit != 0);
    }

    @Override
    public AccountType2 getDialect() {
        return provider.getDialect();
    }

    @Override
    public void reconnect() throws SQLException {
        if (commitCount.get() > 0) {
            connection.commit();
        }
        connection.close();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // commits the connection passed in rather than the field, and only when the counter is
        // positive.
        if (this.commitCount.get() > 0) {
            connection.commit();
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        // getAndIncrement tests the count from before this call; with batchSize 3 the calls see 0,
        // 1, 2, 3, so the fourth call commits and the counter restarts at maxCommitCount.
        if (this.commitCount.getAndIncrement() >= batchSize) {
            this.commitCount.set(maxCommitCount);
            connection.commit();
        }
        return connection;
    }
}
