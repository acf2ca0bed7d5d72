/*
 * Wraps an open result set together with the statement and connection that produced it, so that a
 * single close call releases all three.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResult extends AbstractDatabaseRepository<ResultSet> {

    private final PreparedStatement statement;

    QueryResult(DatabaseSession settings, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(settings, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // Nested finally blocks make each later release run even if an earlier close throws: the
        // result set first, then the statement, and the connection last through the session.
        try {
            getResultSet().close();
        } finally {
            try {
                statement.close();
            } finally {
                this.settings.closeConnection(connection);
            }
        }
    }

}
