package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseHolder5 {

    private static DatabaseConnection database;

    /**
     * flush runs before the connection is stored, so a failing flush stores nothing.
     */
    public static void init(Plugin2<?> plugin, DatabaseConnection database) throws SQLException {
        database.flush();
        DatabaseManager2.database = database;
    }

    /**
     * Safe to call twice. If closeConnection throws, the reference stays set.
     */
    public static void close() throws SQLException {
        if (DatabaseManager2.database != null) {
            DatabaseManager2.database.closeConnection();
            DatabaseManager2.database = null;
        }
    }

    public static DatabaseConnection getDatabase() {
        return DatabaseManager2.database;
    }
}
