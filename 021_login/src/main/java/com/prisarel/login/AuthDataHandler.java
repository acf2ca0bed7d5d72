/*
 * Splits a persisted change into a validation step and an apply step. needsSave asks
 * validateChange using the store's own executor. save runs applyChange either directly on that
 * executor or, by default, on a separate executor opened from its database and flushed afterwards.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface AuthDataHandler extends AuthHandler3 {

    /**
     * Defaults to true, so save uses the separately opened executor unless an implementation
     * overrides this.
     */
    default boolean useTransaction() {
        return true;
    }

    /*
     * Invoke the corresponding method for validating the data.
     */
    boolean validateChange(PluginHost2 plugin, CallSiteStrings storage, SqlExecutor executor)
            throws IOException, SQLException;

    /**
     * Invoke the corresponding method that applies the change.
     */
    void applyChange(PluginHost2 plugin, CallSiteStrings storage, SqlExecutor executor) throws SQLException;

    @Override
    default boolean needsSave(PluginHost2 plugin) throws IOException, SQLException {
        CallSiteStrings storage = plugin.openStore();
        return validateChange(plugin, storage, storage.getDatabase());
    }

    @Override
    default void save(PluginHost2 plugin) throws SQLException {
        CallSiteStrings storage = plugin.openStore();

        SqlExecutor executor = storage.getDatabase();
        if (useTransaction()) {
            executor = CallSiteStrings.openDataSource(plugin, executor.getDatabase(), true);
            try {
                applyChange(plugin, storage, executor);
            } finally {
                // flush sits in finally, so it runs even when applyChange throws.
                executor.flush();
            }
        } else {
            applyChange(plugin, storage, executor);
        }
    }

}
