/*
 * Defines lookups of account records by key, object, UUID or name, plus reloading, the online list
 * and registration checks. findPlayerByPrefix builds on getPlayerByName and getOnlinePlayers to
 * resolve partial names.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface PlayerRegistry extends Service {
    PlayerStorage getStorage();

    CacheEntry getPlayerByKey(Component<?> key);

    AccountRecord getPlayer(Object player);

    AuthMode[] getAuthModes();

    AccountRecord getPlayerByUuid(UUID uuid);

    void reload();

    Collection<AccountRecord> getOnlinePlayers();

    AccountRecord getPlayerByName(String name);

    boolean isRegistered(String loginName);

    default AccountRecord findPlayerByPrefix(String name) {
        AccountRecord exact = getPlayerByName(name);
        if (exact != null) {
            return exact;
        }

        // Falls back to the online player whose name starts with the given text and is closest in length.
        AccountRecord closestPlayer = null;
        int delta = Integer.MAX_VALUE;
        // Both sides are lowercased with English rules, so the match ignores case and the default
        // locale.
        String lowerCaseName = name.toLowerCase(Locale.ENGLISH);
        for (AccountRecord player : getOnlinePlayers()) {
            String playerName = player.getName();
            String playerNameLowerCase = playerName.toLowerCase(Locale.ENGLISH);
            if (playerNameLowerCase.startsWith(lowerCaseName)) {
                // For the input "ste", "Steve" gives a delta of 2 and "Stephanie" a delta of 6, so
                // Steve is kept.
                int currentDelta = Math.abs(playerName.length() - lowerCaseName.length());
                // Strict less-than keeps the earliest online player when two names tie.
                if (currentDelta < delta) {
                    closestPlayer = player;
                    delta = currentDelta;
                }
                // A prefix match of equal length cannot be beaten, so the loop stops early.
                if (delta == 0) {
                    return closestPlayer;
                }
            }
        }
        return closestPlayer;
    }
}
