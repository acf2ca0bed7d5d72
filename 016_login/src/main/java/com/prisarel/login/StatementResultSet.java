/*
 * Wraps a query's ResultSet together with its PreparedStatement, so that closing it frees
 * everything the query held.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatementResultSet extends AbstractSqlRepository<ResultSet> {

    private final PreparedStatement statement;

    StatementResultSet(SqlExecutor context, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(context, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        try {
            // Nested finally blocks make each later step run even if an earlier close throws: the
            // result set first, then the statement, and the connection is always handed back to
            // the executor.
            getResult().close();
        } finally {
            try {
                this.statement.close();
            } finally {
                this.context.releaseConnection(this.connection);
            }
        }
    }
}
