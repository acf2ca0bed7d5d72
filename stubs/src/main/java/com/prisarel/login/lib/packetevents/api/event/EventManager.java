// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.event;

import com.prisarel.login.lib.packetevents.api.manager.player.PlayerManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the registered packet listeners and hands each packet event to them in turn. */
public final class EventManager {
    private final List<PacketListenerCommon> listeners = new CopyOnWriteArrayList<>();
    private final PlayerManager players;

    public EventManager(PlayerManager players) {
        this.players = players;
    }

    public PacketListenerCommon registerListener(PacketListenerCommon listener) {
        listeners.add(listener);
        return listener;
    }

    public void unregisterListener(PacketListenerCommon listener) {
        listeners.remove(listener);
    }

    /** Hands a received or sent packet to every registered listener; the player's user is kept. */
    public void callEvent(ProtocolPacketEvent event) {
        if (event.getPlayer() != null && event.getUser() != null) {
            players.track(event.getPlayer(), event.getUser());
        }
        for (PacketListenerCommon listener : listeners) {
            if (event instanceof PacketReceiveEvent) {
                listener.onPacketReceive((PacketReceiveEvent) event);
            } else if (event instanceof PacketSendEvent) {
                listener.onPacketSend((PacketSendEvent) event);
            }
        }
    }
}
