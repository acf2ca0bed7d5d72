/*
 * Pairs a prepared statement with its connection, so closing it closes the statement and then
 * hands the connection back to the executor.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PooledPreparedStatement extends AbstractSqlRepository<PreparedStatement> {

    @Override
    public void close() throws SQLException {
        try {
            getHandle().close();
        } finally {
            // Runs even if closing the statement throws, so the connection is still released.
            context.releaseConnection(connection);
        }
    }

    PooledPreparedStatement(
            SqlExecutor context,
            Connection connection,
            PreparedStatement statement) {
        super(context, connection, statement);
    }
}
