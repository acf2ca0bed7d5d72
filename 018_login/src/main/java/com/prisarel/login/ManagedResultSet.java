/*
 * Wraps a query's result set with its statement so that one close releases the result set, then
 * the statement, then the connection via the query.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ManagedResultSet extends AbstractDatabaseStore<ResultSet> {

    private final PreparedStatement statement;

    ManagedResultSet(PreparedQuery query, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(query, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // Nested finally blocks still close the statement and release the connection when an
        // earlier close throws.
        try {
            getResource().close();
        } finally {
            try {
                statement.close();
            } finally {
                query.release(connection);
            }
        }
    }
}
