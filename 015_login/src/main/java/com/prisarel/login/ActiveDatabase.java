/*
 * Keeps one shared database connection in a static field that open sets, close shuts and clears,
 * and getDatabase returns, giving null before open or after close.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class ActiveDatabase {
    static DatabaseConnection database;

    public static void open(PlatformPlugin<?> plugin, DatabaseConnection database) throws SQLException {
        // If flush throws, the assignment below is skipped and the earlier connection stays in
        // place.
        database.flush();
        ActiveDatabase.database = database;
    }

    public static void close() throws SQLException {
        if (database != null) {
            database.closeConnection();
            // Clearing the field lets a second close call do nothing.
            database = null;
        }
    }

    public static DatabaseConnection getDatabase() {
        return database;
    }

}
