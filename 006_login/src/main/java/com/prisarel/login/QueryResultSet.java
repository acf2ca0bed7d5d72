/*
 * Holds a query's ResultSet together with the PreparedStatement that produced it and its
 * connection, so one close call frees all three.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResultSet
extends AbstractResultCursor<ResultSet> {
    private final PreparedStatement statement;

    @Override
    public void close() throws SQLException {
        ResultSet cursor = this.getResult();
        try {
            cursor.close();
        } finally {
            try {
                this.statement.close();
            } finally {
                provider.release(connection);
            }
        }
    }

    QueryResultSet(ConnectionProvider ConnectionFactory, Connection connection, PreparedStatement statement, ResultSet cursor) {
        super(ConnectionFactory, connection, cursor);
        this.statement = statement;
    }
}
