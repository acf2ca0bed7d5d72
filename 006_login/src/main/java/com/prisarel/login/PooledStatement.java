/*
 * Wraps a PreparedStatement taken from a pooled connection. Closing it first closes the statement
 * and then hands the connection back to the factory.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PooledStatement extends AbstractResultCursor<PreparedStatement> {

    @Override
    public void close() throws SQLException {
        delegate().close();
        factory.release(connection);
    }

    PooledStatement(ConnectionFactory factory, Connection connection, PreparedStatement statement) {
        super(factory, connection, statement);
    }
}
