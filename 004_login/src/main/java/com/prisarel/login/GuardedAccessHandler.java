/*
 * Implements the login-handler checks on top of the database session that the context provides.
 * checkCredentials forwards straight to checkAccess using the session's shared database.
 * performLogin runs access either on a freshly opened connection or on that shared database,
 * depending on useTransaction.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface GuardedAccessHandler extends LoginHandler2 {
    @Override
    default boolean checkCredentials(AuthContext aC) throws IOException, SQLException {
        DbSession dbSession = aC.decryptedStrings();
        return checkAccess(aC, dbSession, dbSession.getDatabase());
    }

    boolean checkAccess(AuthContext aC, DbSession dbSession, SqlExecutor database) throws IOException, SQLException;

    void access(AuthContext aC, DbSession dbSession, SqlExecutor database) throws SQLException;

    @Override
    default void performLogin(AuthContext aC) throws SQLException {
        DbSession dbSession = aC.decryptedStrings();
        SqlExecutor database = dbSession.getDatabase();
        // The boolean true passed to DbSession.open appears to request a transactional connection.
        // The shared database is only used when an implementer overrides useTransaction to return
        // false.
        if (useTransaction()) {
            SqlExecutor dbConnection = DbSession.open(aC, database.getProvider(), true);
            try {
                access(aC, dbSession, dbConnection);
            } finally {
                // The close call sits in finally, so the opened connection is released even when
                // access throws SQLException.
                dbConnection.close();
            }
        } else {
            access(aC, dbSession, database);
        }
    }

    /**
     * The default is true, so performLogin opens a separate connection unless an implementer
     * overrides this.
     */
    default boolean useTransaction() {
        return true;
    }

}
