/*
 * Wraps a prepared statement with the connection it came from, so closing the wrapper closes the
 * statement and then returns that connection to its provider.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementResource extends DatabaseResource<PreparedStatement> {

    /**
     * Package-private, so only code in this package can pair a statement with its connection and
     * provider.
     */
    PreparedStatementResource(ConnectionProvider handle,
                              Connection connection, PreparedStatement preparedStatement) {
        super(handle, connection, preparedStatement);
    }

    @Override
    public void close() throws SQLException {
        // The statement is closed first. If that throws, releaseConnection is still reached.
        try {
            getValue().close();
        } finally {
            handle.releaseConnection(connection);
        }
    }
}
