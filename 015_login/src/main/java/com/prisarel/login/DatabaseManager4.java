/*
 * Holds one process-wide DatabaseConnection in a static field and shuts it down on request.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager4 {

    private static DatabaseConnection database;

    public static DatabaseConnection getDatabase() {
        return database;
    }

    public static void close() throws SQLException {
        // Closing and then clearing the field makes a second close() a no-op, and getDatabase()
        // returns null afterwards.
        if (database != null) {
            database.closeConnection();
            database = null;
        }
    }
}
