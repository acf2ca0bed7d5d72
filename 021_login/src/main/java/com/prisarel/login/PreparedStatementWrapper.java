/*
 * Pairs a prepared statement with the connection it came from, so closing it closes the statement
 * and then returns the connection to the executor.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractDatabaseStore<PreparedStatement> {
    PreparedStatementWrapper(SqlExecutor provider, Connection connection, PreparedStatement statement) {
        super(provider, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        try {
            this.getValue().close();
        } finally {
            // Runs even when closing the statement throws, so the connection is still released.
            this.provider.releaseConnection(this.connection);
        }
    }
}
