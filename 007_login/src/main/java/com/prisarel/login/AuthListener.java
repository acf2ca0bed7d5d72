/*
 * Adapts a SQL-backed login step to LoginStep. validate runs executeQuery on the settings' shared
 * connection. process runs executeUpdate, by default on a fresh data source built from the same
 * config.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface AuthListener extends LoginStep {
    void executeUpdate(PluginContext2 context, SqlSettings settings, ConnectionProvider connection) throws SQLException;
    boolean executeQuery(PluginContext2 context, SqlSettings settings, ConnectionProvider connection) throws IOException, SQLException;

    default boolean useTransaction() {
        return true;
    }

    @Override
    default boolean validate(PluginContext2 context) throws IOException, SQLException {
        SqlSettings settings = context.getSettings();
        return executeQuery(context, settings, settings.getConnection());
    }

    @Override
    default void process(PluginContext2 context) throws SQLException {
        SqlSettings settings = context.getSettings();
        ConnectionProvider connection = settings.getConnection();
        // When useTransaction is false the update runs on the shared connection, which is not
        // closed here. The fresh provider is closed in finally even if executeUpdate throws.
        if (useTransaction()) {
            connection = SqlSettings.createDataSource(context, connection.getConfig(), true);
            try {
                executeUpdate(context, settings, connection);
            } finally {
                connection.close();
            }
        } else {
            executeUpdate(context, settings, connection);
        }
    }
}
