/*
 * Holds one shared DatabaseAccess2, and close() shuts its connection and then clears the field, so
 * later calls do nothing.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager3 {

    private static DatabaseAccess2 database;

    public static void close() throws SQLException {
        if (database != null) {
            database.closeConnection();
            database = null;
        }
    }

    public static DatabaseAccess2 getDatabase() {
        return database;
    }
}
