/*
 * Registry of LoginSession3 profiles reachable by UUID, exact name, player object or name prefix,
 * with access to settings, reload and handler lists.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface PlayerProfileRegistry extends ObjectWrapper {

    LoginSession3 getProfile(UUID playerId);

    /**
     * An exact findProfile hit wins. Otherwise the case-insensitive prefix match closest in name
     * length is chosen; ties keep the first one seen, and the loop stops early on an exact length.
     * With prefix "ab" and users Abcde and Abc, the distances are 3 and 1, so Abc is chosen.
     * Returns null when nothing matches.
     */
    default LoginSession3 findProfileByPrefix(String prefix) {
        LoginSession3 closest = findProfile(prefix);
        if (closest == null) {
            int distance = Integer.MAX_VALUE;
            prefix = prefix.toLowerCase(Locale.ENGLISH);
            for (LoginSession3 user : getAllProfiles()) {
                String name = user.getName();
                if (name.toLowerCase(Locale.ENGLISH).startsWith(prefix)) {
                    int curDistance = Math.abs(name.length() - prefix.length());
                    if (curDistance < distance) {
                        closest = user;
                        distance = curDistance;
                    }
                    if (distance == 0) break;
                }
            }
        }
        return closest;
    }

    LoginSession3 resolveProfile(Object player);

    boolean isRegistered(String player);

    CommandBridge getSettings();

    void reload();

    LoginSession3 findProfile(String player);

    Collection<LoginSession3> getAllProfiles();

    Lifecycle getOption(AbstractCommandHandler<?> plugin);

    PluginInfo[] getHandlers();
}
