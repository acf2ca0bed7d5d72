/*
 * Bundles a prepared statement with the connection it came from, so that one close call shuts the
 * statement and then hands the connection back to its SqlDatabase.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementWrapper extends AbstractSqlRepository<PreparedStatement> {

    PreparedStatementWrapper(SqlDatabase settings, Connection connection, PreparedStatement statement) {
        super(settings, connection, statement);
    }

    @Override
    public void close() throws SQLException {
        getStatement().close();
        settings.releaseConnection(connection);
    }
}
