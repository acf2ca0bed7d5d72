package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Operation that runs against the database of a context.
 */
public interface SqlStatementHandler extends IntegrityGuard {

    @Override
    default boolean query(PluginContext connection) throws IOException, SQLException {
        AuthDatabase store = connection.getDatabase();
        return applyChecked(connection, store, store.getConnection());
    }
    @Override
    default void run(PluginContext connection) throws SQLException {
        AuthDatabase store = connection.getDatabase();
        ConnectionProvider eventContext = store.getConnection();
        if (usesTransaction()) {
            ConnectionProvider scope = AuthDatabase.createDatabase(connection, eventContext.getSource(), true);
            try {
                apply(connection, store, scope);
            } finally {
                scope.close();
            }
        } else {
            apply(connection, store, eventContext);
        }
    }

    /**
     * Indicates whether {@link #apply} runs on a separately opened
     * connection that is closed afterwards.
     *
     * @return true to open a separate connection; false to use the current one
     */
    default boolean usesTransaction() {
        return true;
    }

    /**
     * Executes the logic and reports its result.
     *
     * @param session context the operation runs for.
     * @param connection  database of the context.
     * @param databaseAccess connection the operation runs on.
     * @return result of the operation.
     * @throws SQLException if an SQL error occurs.
     */
    boolean applyChecked(PluginContext session,
                         AuthDatabase connection, ConnectionProvider databaseAccess) throws IOException, SQLException;

    /**
     * Executes the logic.
     *
     * @param session context the operation runs for.
     * @param connection  database of the context.
     * @param databaseAccess connection the operation runs on.
     * @throws SQLException if an SQL error occurs.
     */
    void apply(PluginContext session, AuthDatabase connection, ConnectionProvider databaseAccess) throws SQLException;

}
