/*
 * Keeps a static database access object: setDatabase flushes the new instance first and stores it
 * only if flushing succeeds, for getDatabase to return.
 */
package com.prisarel.login;

import java.sql.SQLException;

public class DatabaseHolder3 {

    private static DatabaseAccess2 database;

    public static DatabaseAccess2 getDatabase() {
        return DatabaseHolder2.database;
    }

    public static void setDatabase(PluginBridge7<?> plugin, DatabaseAccess2 database) throws SQLException {
        database.flush();
        DatabaseHolder2.database = database;
    }

}
