package com.prisarel.login;

import java.sql.SQLException;

/**
 * {@link DatabaseManager5} keeps the current database connection.
 */
public class DatabaseManager5 {

    private static DatabaseConnection database = null;

    /**
     * Prepares the given connection and stores it as the current one.
     *
     * @param database Database connection.
     * @throws SQLException if a database access error occurs.
     */
    public static void open(Plugin2<?> plugin, DatabaseConnection database) throws SQLException {
        // Flush runs before the assignment. If it throws, the previous connection stays current.
        database.flush();
        // The old reference is only replaced here. Only close() closes a connection.
        DatabaseManager5.database = database;
    }

    /**
     * Closes the current connection to the database.
     *
     * @throws SQLException if a database access error occurs.
     */
    public static void close() throws SQLException {
        // A second call finds null and does nothing.
        if (database != null) {
            database.closeConnection();
            // Cleared only after closeConnection returns. If that throws, the reference is kept.
            database = null;
        }
    }

    /**
     * Returns the current database connection.
     *
     * @return Current database connection.
     */
    public static DatabaseConnection getDatabase() {
        // Null before open and after close.
        return database;
    }
}
