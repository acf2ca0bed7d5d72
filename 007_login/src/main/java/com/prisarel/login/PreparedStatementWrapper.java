/*
 * Wraps a PreparedStatement so that close also hands its connection back to the provider.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends StatementWrapper<PreparedStatement> {

    @Override
    public void close() throws SQLException {
        getStatement().close();
        // Runs only if closing the statement did not throw.
        provider.release(connection);
    }

    PreparedStatementWrapper(ConnectionProvider provider, Connection connection, PreparedStatement statement) {
        super(provider, connection, statement);
    }
}
