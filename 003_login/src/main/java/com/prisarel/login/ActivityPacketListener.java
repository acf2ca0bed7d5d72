/*
 * Stamps player activity: each received packet that has a player attached is mapped to an
 * AuthPlayer, whose session, if one exists, gets LAST_ACTIVITY set to the current time in
 * milliseconds.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActivityPacketListener implements PacketReceiveListener {

    private final nLogin context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        // Packets with no player are dropped before any lookup.
        if (player == null) return;
        AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
        PlayerCache session = AccountManager.getSession(authPlayer);
        if (session != null) {
            session.store(AuthFlag.LAST_ACTIVITY, System.currentTimeMillis());
        }
    }
}
