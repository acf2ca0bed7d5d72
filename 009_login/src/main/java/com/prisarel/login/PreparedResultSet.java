/*
 * Pairs a query's ResultSet with its PreparedStatement and connection, so that close() frees all
 * three together.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PreparedResultSet extends AbstractRepository<ResultSet> {

    private final PreparedStatement statement;

    PreparedResultSet(SqlExecutor executor, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(executor, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // The nested finally blocks close the statement and release the connection even when
        // closing an earlier resource throws. The order is result set, then statement, then
        // connection.
        try {
            getResult().close();
        } finally {
            try {
                statement.close();
            } finally {
                source.releaseConnection(connection);
            }
        }
    }
}
