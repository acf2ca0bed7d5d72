// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.manager.player;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import java.util.Map;
import java.util.WeakHashMap;

/** The connection (user) of each player, as the library learnt it from the player's packets. */
public final class PlayerManager {
    private final Map<Object, User> users = new WeakHashMap<>();

    /** Called by the event manager for each packet event that names both. */
    public synchronized void track(Object player, User user) {
        users.put(player, user);
    }

    /** The player's connection, or null when none of his packets was seen. */
    public synchronized User getUser(Object player) {
        return users.get(player);
    }
}
