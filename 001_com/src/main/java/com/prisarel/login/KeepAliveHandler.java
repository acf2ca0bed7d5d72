/*
 * Whenever a packet arrives from a player, stores the current time as that session's last
 * activity, finding the user and then the session through the shared AuthContext.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class KeepAliveHandler implements PacketListener {

    private final AuthContext decodedCount;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        // Packets without a player return early above, and a user with no session is skipped
        // below, so no entry is created.
        LoginUser user = decodedCount.getUserRegistry().getUser(player);
        SessionStore session = decodedCount.getSessionRegistry().getSession(user);
        if (session != null) {
            session.putEntry(SessionKey.LAST_ACTIVITY, System.currentTimeMillis());
        }
    }
}
