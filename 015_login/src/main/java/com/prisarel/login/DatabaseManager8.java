/*
 * Keeps one shared DatabaseAccess2 in DatabaseHolder.database: setDatabase installs it,
 * getDatabase returns it, and close shuts its connection and clears it, so a second close does
 * nothing.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager8 {

    private static DatabaseAccess2 database;

    public static void close() throws SQLException {
        if (DatabaseHolder.database != null) {
            DatabaseHolder.database.closeConnection();
            DatabaseHolder.database = null;
        }
    }

    public static DatabaseAccess2 getDatabase() {
        return DatabaseHolder.database;
    }

    public static void setDatabase(PluginBridge7<?> bridge, DatabaseAccess2 databaseAccess) throws SQLException {
        // flush runs before the assignment, so if it throws SQLException the previously installed
        // database stays in place.
        databaseAccess.flush();
        DatabaseHolder.database = databaseAccess;
    }
}
