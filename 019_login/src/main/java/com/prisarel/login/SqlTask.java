/*
 * Routes execute to runStatement and verify to runQuery, both receiving the links from the
 * settings; execute can instead hand runStatement a separately opened session rather than the
 * links' database.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface SqlTask extends IntegrityGuard {

    default boolean isTransactional() {
        return true;
    }

    void runStatement(ConnectionSettings cfg, CallSiteLinks lnk, Database db) throws SQLException;

    boolean runQuery(ConnectionSettings cfg, CallSiteLinks lnk, Database db) throws IOException, SQLException;

    @Override
    default void execute(ConnectionSettings cfg) throws SQLException {
        CallSiteLinks lnk = cfg.getLinks();
        Database db = lnk.openDatabase();
        if (isTransactional()) {
            // Opens a second session with the links' database dialect; the finally block closes it
            // even when runStatement throws.
            Database txSession = CallSiteLinks.open(cfg, db.getDialect(), true);
            try {
                runStatement(cfg, lnk, txSession);
            } finally {
                txSession.close();
            }
        } else {
            runStatement(cfg, lnk, db);
        }
    }

    @Override
    default boolean verify(ConnectionSettings cfg) throws IOException, SQLException {
        CallSiteLinks lnk = cfg.getLinks();
        // verify never opens a separate session, whatever isTransactional returns.
        Database db = lnk.openDatabase();
        return runQuery(cfg, lnk, db);
    }

}
