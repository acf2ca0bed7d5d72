package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class LoginPacketListener implements PacketListener {

    final LoginCore2 playerData;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Acts only with the PacketEvents provider on 1.21.6 or newer. Every packet that passes
        // replaces the channel's table, dropping any earlier one.
        if (LoginConfig.getProvider() != AuthProvider.PACKET_EVENTS) return;
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) return;
        // Attach a fresh, empty table to the channel
        ((Channel) event.getChannel()).attr(ConfigPhaseState.ATTRIBUTE_KEY).set(new ConfigPhaseState(null, (byte) 0));
    }

    public LoginPacketListener(LoginCore2 playerData) {
        this.playerData = playerData;
    }
}
