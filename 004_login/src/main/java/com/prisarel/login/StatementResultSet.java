/*
 * Ties a query's ResultSet to the statement that made it, so that close releases the result, the
 * statement and the pooled connection together.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatementResultSet extends AbstractSqlRepository<ResultSet> {

    private final PreparedStatement statement;

    StatementResultSet(DatabaseSession session, Connection connection, PreparedStatement statement, ResultSet result) {
        super(session, connection, result);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // The nested finally blocks close the statement even if closing the result throws, and
        // return the connection to the session even if either close fails.
        try {
            getResult().close();
        } finally {
            try {
                statement.close();
            } finally {
                session.releaseConnection(connection);
            }
        }
    }
}
