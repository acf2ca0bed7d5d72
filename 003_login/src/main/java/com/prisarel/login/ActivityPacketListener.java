package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActivityPacketListener implements PacketHandler {

    private final PluginContext context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) return;
        AuthPlayer authPlayer = context.getRegistry().wrap(player);
        ServerSession session = context.getListener().getSession(authPlayer);
        if (session != null) {
            session.setAttribute(AttributeKey.LAST_ACTIVITY, System.currentTimeMillis());
        }
    }
}
