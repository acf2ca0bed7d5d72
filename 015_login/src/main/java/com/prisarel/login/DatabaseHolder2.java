package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseHolder2 {

    private static DatabaseConnection database;

    public static DatabaseConnection getDatabase() {
        return database;
    }

    public static void close() throws SQLException {
        if (database != null) {
            database.closeConnection();
            database = null;
        }
    }
}
