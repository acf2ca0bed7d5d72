/*
 * Pairs a Connection with the Database that gave it out. Closing the holder, for instance at the
 * end of try-with-resources, hands the connection back through Database.releaseConnection.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHolder implements AutoCloseable {

    private final Connection connection;
    protected final Database database;

    @Override
    public void close() throws SQLException {
        database.releaseConnection(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    ConnectionHolder(Database database, Connection connection) {
        this.database = database;
        this.connection = connection;
    }
}
