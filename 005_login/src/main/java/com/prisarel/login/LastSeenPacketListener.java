package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

// Stores the time of the latest packet received from a player.
@RequiredArgsConstructor
public class LastSeenPacketListener implements PacketListener {

    private final PluginHost2 cacheHolder;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object source = event.getPlayer();
        if (source == null) return;
        AuthPlayer authPlayer = cacheHolder.getPlayerLookup().lookup(source);
        EventArgs args = cacheHolder.getEventHub().find(authPlayer);
        if (args != null) {
            args.setAttribute(MessageKey.ProxyHub, System.currentTimeMillis());
        }
    }
}
