/*
 * Pairs an open JDBC Connection with the SqlExecutor that issued it, so closing the handle, for
 * example in try-with-resources, passes that connection back to the executor's close method.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectionHandle implements AutoCloseable {

    protected final SqlExecutor closer;

    @Getter
    private final Connection open;

    @Override
    public void close() throws SQLException {
        closer.close(open);
    }
}
