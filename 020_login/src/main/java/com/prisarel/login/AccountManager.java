/*
 * Declares the player account store: lookups by unique id or name, registration checks, the full
 * account list, saving, and access to settings and plugin data, plus a default fuzzy name lookup.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface AccountManager extends BaseLogger {

    AuthPlayer findByUuid(UUID uniqueId);

    AuthPlayer findByName(String name);

    AuthPlayer resolve(Object instance);

    boolean isRegistered(String name);

    Collection<AuthPlayer> getAllAccounts();

    void save();

    PlayerWrapper getRepository(AbstractCommand<?> command);

    /**
     * Tries an exact lookup first, then scans every account for a case-insensitive prefix match
     * and keeps the one whose length is closest; for "ale", "Alex" (distance 1) beats "Alexander"
     * (6). Ties keep the first seen, and the result is null if nothing matches.
     */
    default AuthPlayer findByNameOrPrefix(String name) {
        AuthPlayer user = findByName(name);
        if (user == null) {
            int dist;
            int min = Integer.MAX_VALUE;
            String lowerCaseTarget = name.toLowerCase(Locale.ENGLISH);
            for (AuthPlayer authPlayer : getAllAccounts()) {
                String userName = authPlayer.getName();
                if (userName.toLowerCase(Locale.ENGLISH).startsWith(lowerCaseTarget) && (dist = Math.abs(userName.length() - lowerCaseTarget.length())) < min) {
                    user = authPlayer;
                    min = dist;
                    if (dist == 0) break;
                }
            }
        }
        return user;
    }

    LoginComponent getSettings();

    @Nullable
    PluginInfo findSetting(String name);

    public abstract PluginEntry[] toArray();
}
