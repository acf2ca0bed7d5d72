package com.prisarel.login;

import java.sql.SQLException;

import lombok.NonNull;

public final class ConnectionManager {

    private static SqlDatabase2 connection;

    public static void close() throws SQLException {
        if (connection != null) {
            connection.connect();
            connection = null;
        }
    }

    /**
     * Null until setConnection succeeds, and null again after close.
     */
    public static SqlDatabase2 getConnection() {
        return connection;
    }

    /**
     * Set the database connection.
     *
     * @param connection the connection
     * @throws SQLException if the connection fails to initialize
     */
    public static void setConnection(@NonNull SqlDatabase2 connection) throws SQLException {
        // Initialized before being stored, so a failed initialize leaves the previous connection
        // in place.
        connection.initialize();
        ConnectionManager.connection = connection;
    }

}
