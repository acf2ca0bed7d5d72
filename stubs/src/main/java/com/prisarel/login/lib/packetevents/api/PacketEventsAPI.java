// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api;

import com.prisarel.login.lib.packetevents.api.event.EventManager;
import com.prisarel.login.lib.packetevents.api.manager.player.PlayerManager;

/** The library's API: its event manager and its players' connections. */
public final class PacketEventsAPI {
    private final PlayerManager playerManager = new PlayerManager();
    private final EventManager eventManager = new EventManager(playerManager);

    public EventManager getEventManager() {
        return eventManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
