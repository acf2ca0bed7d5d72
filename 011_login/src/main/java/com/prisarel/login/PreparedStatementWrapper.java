/*
 * Wraps a prepared statement together with the connection it came from. Closing the wrapper closes
 * the statement first and then hands the connection back to the SqlConnectionWrapper.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractSqlRepository<PreparedStatement> {

    PreparedStatementWrapper(SqlConnectionWrapper wrapper,
                             Connection connection,
                             PreparedStatement statement) {
        super(wrapper, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        getStatement().close();
        wrapper.releaseConnection(connection);
    }
}
