package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager2 {

    private static DatabaseAccess2 database;

    /**
     * If closeConnection throws, the field is not cleared and keeps the old instance.
     */
    public static void close() throws SQLException {
        if (database != null) {
            database.closeConnection();
        }
        database = null;
    }

    public static void open(PluginBridge7<?> plugin, DatabaseAccess2 db) throws SQLException {
        // Flush runs before assignment, so a failing flush leaves the previous database in place.
        db.flush();
        database = db;
    }

    public static DatabaseAccess2 getDatabase() {
        return database;
    }
}
