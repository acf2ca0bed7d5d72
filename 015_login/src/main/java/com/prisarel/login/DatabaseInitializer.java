package com.prisarel.login;

import java.sql.SQLException;

/**
 * Database initialization utility class.
 */
public class DatabaseInitializer {

    /**
     * Database access instance for data operations.
     */
    private static DatabaseAccess2 database;

    /**
     * Flushes the given database access layer and stores it for later use.
     * 
     * @param plugin The plugin instance
     * @param databaseAccess The database access layer to initialize
     * @throws SQLException if database initialization fails
     */
    public static void initDatabase(PluginBridge7<?> plugin, DatabaseAccess2 databaseAccess) throws SQLException {
        // Flush runs first; if it throws SQLException, the stored reference keeps its previous
        // value and the new layer is not kept.
        databaseAccess.flush();

        // Set the database reference for system-wide access
        DatabaseInitializer.database = databaseAccess;
    }
}
