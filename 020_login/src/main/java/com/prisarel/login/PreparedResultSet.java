/*
 * Bundles a query's ResultSet with the PreparedStatement and Connection behind it, so that one
 * close call releases all three.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PreparedResultSet extends AbstractDatabaseResult<ResultSet> {

    private final PreparedStatement statement;

    @Override
    public void close() throws SQLException {
        // The nested finally blocks release resources in the order result set, statement,
        // connection, and still run the later steps if an earlier close throws.
        try {
            getValue().close();
        } finally {
            try {
                statement.close();
            } finally {
                database.closeConnection(connection);
            }
        }
    }

    PreparedResultSet(DatabaseProvider database, Connection connection, PreparedStatement statement, ResultSet set) {
        super(database, connection, set);
        this.statement = statement;
    }
}
