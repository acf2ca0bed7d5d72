/*
 * Pairs a PreparedStatement with the connection it came from and returns that connection to the
 * SqlSession on close.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractDatabaseStore<PreparedStatement> {

    PreparedStatementWrapper(SqlSession executor, Connection connection, PreparedStatement statement) {
        super(executor, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        // If closing the statement throws, releaseConnection is not reached.
        getStatement().close();
        this.executor.releaseConnection(connection);
    }
}
