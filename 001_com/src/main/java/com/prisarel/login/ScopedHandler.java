/*
 * Bridges the ClearableFeature contract to the plugin's auth store and its database context.
 * needsUpdate fetches both and passes them to process. update fetches them again and runs perform,
 * by default on a storage opened from the same handle and closed afterwards.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface ScopedHandler extends ClearableFeature {

    @Override
    default boolean needsUpdate(PluginHost plugin) throws IOException, SQLException {
        AuthDataStore auth = plugin.getAuthStore();
        CipherContext ctx = auth.getDatabase();
        return process(plugin, auth, ctx);
    }

    default boolean shouldScope() {
        return true;
    }

    boolean process(PluginHost plugin, AuthDataStore auth, CipherContext db)
            throws IOException, SQLException;

    void perform(PluginHost plugin, AuthDataStore auth, CipherContext db) throws SQLException;

    @Override
    default void update(PluginHost plugin) throws SQLException {
        AuthDataStore auth = plugin.getAuthStore();
        CipherContext ctx = auth.getDatabase();
        if (shouldScope()) {
            CipherContext scoped =
                    AuthDataStore.openStorage(plugin, ctx.getHandle(), true);
            try {
                perform(plugin, auth, scoped);
            } finally {
                // Runs even when perform throws, so the scoped storage is never left open.
                scoped.close();
            }
        } else {
            perform(plugin, auth, ctx);
        }
    }
}
