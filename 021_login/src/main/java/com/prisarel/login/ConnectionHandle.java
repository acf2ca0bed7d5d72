/*
 * Wraps a JDBC Connection so that a try-with-resources block hands it back to the SqlExecutor that
 * issued it when the block ends.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionHandle implements AutoCloseable {

    protected final SqlExecutor releaser;
    @Getter private final Connection connection;

    @Override
    public void close() throws SQLException {
        releaser.releaseConnection(connection);
    }
}
