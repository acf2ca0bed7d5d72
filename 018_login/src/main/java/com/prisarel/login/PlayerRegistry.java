package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface PlayerRegistry extends Unwrappable {

    TaskHandle schedule(AbstractCommand2<?> command);

    Player2 resolve(Object rawPlayer);

    Player2 findByUuid(UUID uniqueId);

    // Falls back to the online player whose name starts with the given text and is closest in length.
    default Player2 findByPartialName(String partialName) {
        Player2 player = getByName(partialName);
        if (player == null) {
            int diff = Integer.MAX_VALUE;
            String lowerName = partialName.toLowerCase(Locale.ENGLISH);
            for (Player2 current : getAllPlayers()) {
                String currentName = current.getName();
                if (currentName.toLowerCase(Locale.ENGLISH).startsWith(lowerName)) {
                    int currDiff = Math.abs(currentName.length() - lowerName.length());
                    if (currDiff < diff) {
                        player = current;
                        diff = currDiff;
                    }
                    if (diff == 0) break;
                }
            }
        }
        return player;
    }

    Player2 getByName(String partialName);

    Collection<Player2> getAllPlayers();

    ProductInfo2[] getPlayersArray();

    boolean isRegistered(String playerName);

    void reload();

    LogSink2 getSettings();
}
