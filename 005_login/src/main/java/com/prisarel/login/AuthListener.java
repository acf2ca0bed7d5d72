/*
 * Adapts a check-then-act database step onto DatabaseAction, taking the account store and its
 * connection factory from the session each time. isApplicable runs performCheck on the store's
 * shared connection, and execute then runs performAction either on a connection newly acquired
 * from the factory's source (the default) or on the shared one when useTransaction is overridden
 * to return false.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface AuthListener extends DatabaseAction {

    void performAction(Session session, AccountSessionStore store, Database connection) throws SQLException;

    boolean performCheck(Session session, AccountSessionStore store, Database connection) throws IOException, SQLException;

    @Override
    default void execute(Session session) throws SQLException {
        AccountSessionStore store = session.getStore();
        Database connection = store.getConnectionFactory();

        if (useTransaction()) {
            Database transact = AccountSessionStore.acquire(session, connection.getSource(), true);
            try {
                performAction(session, store, transact);
            } finally {
                // Releasing in finally returns the acquired connection even when performAction
                // throws SQLException.
                transact.release();
            }
        } else {
            performAction(session, store, connection);
        }
    }

    // When true, execute() runs the action on a separately acquired connection
    default boolean useTransaction() {
        return true;
    }

    @Override
    default boolean isApplicable(Session session) throws IOException, SQLException {
        AccountSessionStore store = session.getStore();
        // The check always uses the shared connection, whatever useTransaction returns.
        return performCheck(session, store, store.getConnectionFactory());
    }
}
