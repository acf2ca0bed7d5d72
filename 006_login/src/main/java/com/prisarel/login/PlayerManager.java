/*
 * Declares player lookups, registration checks and saving; findByPartialName builds only on
 * getProfile(String) and getProfiles.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface PlayerManager extends BaseManager {
    // Exact match first, otherwise the closest name starting with the given prefix
    default AuthPlayer findByPartialName(String partialName) {
        AuthPlayer result = getProfile(partialName);
        if (result == null) {
            int distance = Integer.MAX_VALUE;
            // The English locale keeps case folding independent of the default locale.
            String lowerCase = partialName.toLowerCase(Locale.ENGLISH);
            for (AuthPlayer player : getProfiles()) {
                String playerName = player.getName();
                if (playerName.toLowerCase(Locale.ENGLISH).startsWith(lowerCase)) {
                    // Distance is the extra length past the prefix: for "ste", "Stew" scores 1 and
                    // beats "Steve" at 2.
                    int newDistance = Math.abs(playerName.length() - lowerCase.length());
                    // Strict less-than keeps the earliest match among ties in iteration order.
                    if (newDistance < distance) {
                        result = player;
                        distance = newDistance;
                    }
                    // Zero means the name equals the prefix ignoring case, so no later name can
                    // win.
                    if (newDistance == 0) {
                        break;
                    }
                }
            }
        }
        // Null when getProfile(String) finds nothing and no name starts with the prefix.
        return result;
    }

    PluginInfo3[] toArray();

    boolean isRegistered(String name);

    CommandSenderAdapter getStorage();

    Collection<AuthPlayer> getProfiles();

    AuthPlayer getProfile(UUID uuid);

    AuthPlayer getProfile(String name);

    AuthPlayer getProfile(Object sender);

    Lifecycle getService(AbstractCommand<?> abstractCommand);

    void saveAll();
}
