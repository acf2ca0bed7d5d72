/*
 * Keeps one static database connection: open flushes the given connection before storing it, and
 * close closes it and clears the reference, doing nothing when none is stored.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager {

    private static DatabaseConnection database;

    public static void open(Plugin2<?> plugin,
                            DatabaseConnection  database) throws SQLException {
        database.flush();
        DatabaseManager2.database = database;
    }

    public static void close() throws SQLException {
        if (DatabaseManager2.database != null) {
        	DatabaseManager2.database.closeConnection();
            DatabaseManager2.database = null;
        }
    }
}
