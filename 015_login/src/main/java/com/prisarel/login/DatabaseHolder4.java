/*
 * Static access point to the single DatabaseAccess2 kept in DatabaseManager2.database; initialize
 * sets it up and close tears it down.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseHolder4 {

    public static void initialize(PluginBridge7<?> bridge, DatabaseAccess2 database) throws SQLException {
        database.initTables();
        // Assigned only after initTables returns, so a thrown SQLException leaves the previous
        // value unchanged.
        DatabaseManager2.database = database;
    }

    public static DatabaseAccess2 getDatabase() {
        return DatabaseManager2.database;
    }

    public static void close() throws SQLException {
        if (DatabaseManager2.database != null) {
            DatabaseManager2.database.closeConnection();
            DatabaseManager2.database = null;
        }
    }
}
