package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

public class BatchedConnection implements SqlExecutor {

    private static int autoCommitFlag = Integer.reverse(0);
    private static int resetValue = Integer.reverse(Integer.MIN_VALUE);

    private final Connection connection;
    @Getter
    private final int batchSize;
    private final AtomicInteger pending = new AtomicInteger();
    private final SqlExecutor owner;

    public BatchedConnection(SqlExecutor owner, int batchSize) throws SQLException {
        this.owner = owner;
        this.batchSize = batchSize;
        this.connection = owner.openConnection();
        this.connection.setAutoCommit(autoCommitFlag != 0);
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        if (pending.get() >= batchSize) {
            connection.commit();
        }
    }

    @Override
    public void flush() throws SQLException {
        try {
            if (pending.get() > 0) {
                connection.commit();
            }
        } finally {
            connection.close();
        }
    }

    @Override
    public SecretProvider getDatabase() {
        return owner.getDatabase();
    }

    @Override
    public Connection openConnection() throws SQLException {
        if (pending.getAndIncrement() >= batchSize) {
            pending.set(resetValue);
            connection.commit();
        }
        return connection;
    }
}
