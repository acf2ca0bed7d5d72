/*
 * Wraps a prepared statement with the connection it came from, so closing the wrapper also hands
 * that connection back through source.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractRepository<PreparedStatement> {

    PreparedStatementWrapper(LockFactory locks, Connection connection, PreparedStatement preparedStatement) {
        super(locks, connection, preparedStatement);
    }

    @Override
    public void close() throws SQLException {
        // The statement is closed before its connection is released, so it is never left open on a
        // returned connection.
        getDelegate().close();
        source.releaseConnection(connection);
    }
}
