/*
 * Holds a query's result set with its statement and connection, so one close call frees the result
 * set, then the statement, then hands the connection back.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResult extends AbstractDatabaseStore<ResultSet> {

    private final PreparedStatement statement;

    QueryResult(SqlExecutor executor, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(executor, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // Nested finally blocks keep the later steps running even when an earlier close throws.
        try {
            getValue().close();
        } finally {
            try {
                statement.close();
            } finally {
                this.provider.releaseConnection(this.connection);
            }
        }
    }
}
