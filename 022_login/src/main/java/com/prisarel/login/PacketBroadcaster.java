package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketBroadcaster implements BridgeApi {

    final BungeePlayerSender session;

    @Override
    public void sendPacket(Object packet, Object... packets) {
        if (session.player.isConnected()) {
            session.player.unsafe().sendPacket((DefinedPacket) packet);
            for (int i = zeroIndex; i < packets.length; i++) {
                Object objPacket = packets[i];
                session.player.unsafe().sendPacket((DefinedPacket) objPacket);
            }
        }
    }

    PacketBroadcaster(BungeePlayerSender session) {
        this.session = session;
    }

    private static int zeroIndex = Integer.reverse(0);
}
