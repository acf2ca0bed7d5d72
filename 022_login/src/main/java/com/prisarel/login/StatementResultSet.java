/*
 * Bundles a query's result set with the prepared statement that produced it, so that closing frees
 * the result set, then the statement, and then hands the connection back.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatementResultSet extends AbstractSqlRepository<ResultSet> {
    private final PreparedStatement statement;

    StatementResultSet(SqlDatabase database, Connection connection, PreparedStatement preparedStatement, ResultSet resultSet) {
        super(database, connection, resultSet);
        this.statement = preparedStatement;
    }

    @Override
    public void close() throws SQLException {
        try {
            this.getResult().close();
        } finally {
            // The nested finally blocks run each later release even when an earlier close throws,
            // and an exception from a later step replaces an earlier one.
            try {
                this.statement.close();
            } finally {
                this.settings.releaseConnection(this.connection);
            }
        }
    }
}
