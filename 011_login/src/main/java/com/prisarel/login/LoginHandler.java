/*
 * Adapts the AuthenticationHandler check/process pair to handlers that take the plugin's session
 * store and an SQL database. check gives isAuthenticated the store's own database, while process
 * lets useSession decide which database handle receives.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface LoginHandler extends AuthenticationHandler {

    boolean isAuthenticated(AuthPlugin plugin, PlayerSessionStore sessionStore, SqlDatabase sqlDatabase) throws IOException, SQLException;

    void handle(AuthPlugin plugin, PlayerSessionStore sessionStore, SqlDatabase sqlDatabase) throws SQLException;

    @Override
    default boolean check(AuthPlugin plugin) throws IOException, SQLException {
        PlayerSessionStore sessionStore = plugin.getSessionStore();
        return isAuthenticated(plugin, sessionStore, sessionStore.getDatabase());
    }

    /**
     * Returning false makes process pass the store's shared database to handle instead of opening
     * a separate session.
     */
    default boolean useSession() {
        return true;
    }

    @Override
    default void process(AuthPlugin plugin) throws SQLException {
        PlayerSessionStore sessionStore = plugin.getSessionStore();
        SqlDatabase database = sessionStore.getDatabase();
        if (useSession()) {
            // handle inside a separately opened database session that is always closed afterwards
            SqlDatabase session = PlayerSessionStore.openSession(plugin, database.getConfig(), true);
            try {
                // handle gets the newly opened session rather than the store's database, built
                // from that database's config.
                handle(plugin, sessionStore, session);
            } finally {
                session.close();
            }
        } else {
            handle(plugin, sessionStore, database);
        }
    }
}
