/*
 * Declares the player lookups, sender adaptation, reload, settings, command processing and online
 * listings that login commands rely on; findPlayer combines getPlayer with getOnlinePlayers for a
 * loose lookup by name.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface CommandSourceAdapter extends PluginLogger2 {

    PlayerProfile2 getPlayer(String nick);

    PlayerProfile2 getPlayerByUuid(UUID uuid);

    default PlayerProfile2 findPlayer(String nick) {
        PlayerProfile2 player = getPlayer(nick);
        if (player == null) {
            // If no exact match exists, it picks the online player whose name starts with the
            // text, ignoring case, with the nearest length; for "al", "alex" (diff 2) beats
            // "alexander" (diff 7). It returns null if none match.
            int bestDiff = Integer.MAX_VALUE;
            String toFind = nick.toLowerCase(Locale.ENGLISH);
            for (PlayerProfile2 ranking : getOnlinePlayers()) {
                String name = ranking.getName();
                if (!name.toLowerCase(Locale.ENGLISH).startsWith(toFind)) continue;

                int diff = Math.abs(name.length() - toFind.length());
                // Strict less-than keeps the first of equally close names.
                if (diff < bestDiff) {
                    player = ranking;
                    bestDiff = diff;
                }

                // A prefix match with diff 0 is the whole name, so nothing closer can follow.
                if (diff == 0) break;
            }
        }
        return player;
    }

    void reload();

    PlayerProfile2 adapt(Object sender);

    CommandSource3 getSettings();

    Listener2 process(AbstractAuthCommand<?> command);

    Collection<PlayerProfile2> getOnlinePlayers();

    boolean hasPlayer(String accountName);

    PluginInfo[] getAccounts();
}
