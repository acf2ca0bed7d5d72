/*
 * Runs a database update for a player, either on a separately opened session that is committed
 * afterwards or directly on the table's own executor, as isTransactional decides; check instead
 * calls tryUpdate on the table's executor and returns its result.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface DatabaseAction extends ActionRunner {

    void update(Player2 player, DesStringTable table, SqlExecutor executor) throws SQLException;

    boolean tryUpdate(Player2 player, DesStringTable table, SqlExecutor executor) throws IOException, SQLException;

    @Override
    default void execute(Player2 player) throws SQLException {
        DesStringTable table = player.getTable();
        SqlExecutor executor = table.getDatabase();
        if (isTransactional()) {
            // Opens a new session from the executor's source, passing true, and hands it to update
            // instead of the table's executor.
            SqlExecutor session = DesStringTable.openDatabase(player, executor.getSource(), true);
            try {
                update(player, table, session);
            } finally {
                session.commit();
            }
        } else {
            update(player, table, executor);
        }
    }

    default boolean isTransactional() {
        return true;
    }

    @Override
    default boolean check(Player2 player) throws IOException, SQLException {
        DesStringTable table = player.getTable();
        return tryUpdate(player, table, table.getDatabase());
    }

}
