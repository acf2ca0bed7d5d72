/*
 * Describes a registry of connected players, with lookup by exact name, UUID or handle, listing,
 * reloading and command registration; find falls back from findExact to a case-insensitive prefix
 * search over getAll.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface PlayerRegistry extends ValueProvider3 {
    PlayerConnection findExact(String name);

    boolean contains(String name);

    PlayerConnection getByUuid(UUID uuid);

    MessageListener getConfig();

    Collection<PlayerConnection> getAll();

    void reload();

    default PlayerConnection find(String query) {
        PlayerConnection player = this.findExact(query);
        if (player == null) {
            int last = Integer.MAX_VALUE;
            // A fixed locale keeps lowercasing the same whatever the default locale is.
            query = query.toLowerCase(Locale.ENGLISH);

            for (PlayerConnection p : this.getAll()) {
                String name = p.getName();
                if (name.toLowerCase(Locale.ENGLISH).startsWith(query)) {
                    // Among prefix matches, the name nearest the query's length wins: for query
                    // "ab", "abc" (diff 1) beats "abcd" (diff 2), ties keep the earlier player,
                    // and no match leaves null.
                    int diff = Math.abs(name.length() - query.length());
                    if (diff < last) {
                        last = diff;
                        player = p;
                    }

                    if (diff == 0) {
                        return player;
                    }
                }
            }
        }

        return player;
    }

    Toggleable register(CommandExecutor2<?> executor);

    PluginInfo[] getEntries();

    @Nullable
    MessageTemplate getPlugin2(String name);

    PlayerConnection getPlayer(Object handle);
}
