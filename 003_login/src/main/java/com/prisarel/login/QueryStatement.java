/*
 * Holds a query's ResultSet together with its PreparedStatement and connection, so a single close
 * releases all three.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryStatement extends DatabaseResource<ResultSet> {

    private final PreparedStatement statement;

    QueryStatement(DatabaseConnection handle, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        super(handle, connection, resultSet);
        this.statement = statement;
    }

    @Override
    public void close() throws SQLException {
        // Nested finally blocks close the statement and release the connection even if closing the
        // result set throws. If more than one step throws, the later exception replaces the
        // earlier one.
        try {
            getResource().close();
        } finally {
            try {
                this.statement.close();
            } finally {
                this.handle.releaseConnection(this.connection);
            }
        }
    }
}
