/*
 * Ties a prepared statement to the connection it came from and to the wrapper that supplied that
 * connection, so closing the statement also releases the connection through that wrapper.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractSqlRepository<PreparedStatement> {

    /**
     * Package-private, so only classes in this package can pair a statement with its connection.
     */
    PreparedStatementWrapper(SqlConnectionWrapper wrapper,
                             Connection connection,
                             PreparedStatement statement) {
        super(wrapper, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        // The connection is returned to the pool even if closing the statement throws.
        try {
            getStatement().close();
        } finally {
            wrapper.releaseConnection(connection);
        }
    }
}
