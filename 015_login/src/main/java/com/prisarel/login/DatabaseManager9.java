package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseManager9 {

    private static DatabaseConnection database;

    public static void close() throws SQLException {
        if (database != null) {
            database.closeConnection();
            // Clearing the field makes repeat calls no-ops. If closeConnection throws, the field
            // stays set.
            database = null;
        }
    }
}
