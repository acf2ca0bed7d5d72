package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public interface PlayerRegistry extends ValueStore {

    boolean isOnline(String name);

    AuthPlayer getPlayerByName(String name);

    AuthPlayer getPlayerByUuid(UUID uuid);

    LifecycleListener getService(AbstractSiteHolder<?> siteHolder);

    Collection<AuthPlayer> getPlayers();

    void refresh();

    default AuthPlayer findPlayerByPrefix(String name) {
        AuthPlayer player = getPlayerByName(name);
        if (player == null) {
            int min = Integer.MAX_VALUE;
            name = name.toLowerCase(Locale.ENGLISH);
            for (AuthPlayer target : getPlayers()) {
                String targetName = target.getName();
                if (!targetName.toLowerCase(Locale.ENGLISH).startsWith(name)) continue;
                int score = Math.abs(targetName.length() - name.length());
                if (score < min) {
                    player = target;
                    min = score;
                }
                if (score == 0) break;
            }
        }
        return player;
    }

    AuthPlayer getPlayerByObject(Object object);

    MessageSender getProxy();

    PluginInfo[] getPluginDescriptors();
}
