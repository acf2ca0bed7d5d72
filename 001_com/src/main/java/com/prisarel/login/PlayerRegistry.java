/*
 * Player registry contract with one shared lookup: findByName tries an exact match first and then
 * falls back to a case-insensitive prefix search over getPlayers.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface PlayerRegistry extends ValueProvider3 {

    void refresh();

    @Nullable
    UserSession lookup(String username);

    BuildInfo[] getAllArray();

    CommandSource2 getOnlinePlayers();

    Player2 getPlayer(Object object);

    boolean isRegistered(String username);

    /**
     * Returns null when neither the exact lookup nor any prefix matches.
     */
    default Player2 findByName(String username) {
        Player2 match = this.findExact(username);
        if (match != null) {
            return match;
        }
        int bestDiff = Integer.MAX_VALUE;
        // Locale.ENGLISH keeps lowercasing independent of the server locale, so letters such as i
        // fold the same everywhere.
        String lowerQuery = username.toLowerCase(Locale.ENGLISH);

        for (Player2 player : getPlayers()) {
            String name = player.getName();
            if (!name.toLowerCase(Locale.ENGLISH).startsWith(lowerQuery)) {
                continue;
            }
            // The closest prefix match wins. For example, the query "ste" against Steve (diff 2)
            // and Stephan (diff 4) picks Steve, and on equal diffs the first player found is kept.
            int diff = Math.abs(name.length() - lowerQuery.length());
            if (diff < bestDiff) {
                match = player;
                bestDiff = diff;
            }
            // A zero diff is a full case-insensitive name match, so no better candidate can
            // follow.
            if (diff == 0) {
                break;
            }
        }
        return match;
    }

    Collection<Player2> getPlayers();

    CachedSession getByEvent(AbstractCommandDispatcher<?> dispatcher);

    Player2 findByUuid(UUID uuid);

    Player2 findExact(String username);
}
