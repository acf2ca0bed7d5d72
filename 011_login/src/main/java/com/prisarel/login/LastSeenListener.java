package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LastSeenListener implements PacketListener {

    private final PluginContext manager;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        PlayerHandle playerHandle = manager.getPlayerAdapter().adapt(player);
        AuthSession2 session = manager.getSessionManager().getSession(playerHandle);
        if (session != null) {
            session.setData(SessionDataKeys.LAST_SEEN, System.currentTimeMillis());
        }
    }
}
