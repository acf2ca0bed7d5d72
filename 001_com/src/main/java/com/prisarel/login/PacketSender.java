package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender implements SessionState2 {

    final PlayerFactory bridge;

    PacketSender(PlayerFactory bridge) {
        this.bridge = bridge;
    }

    @Override
    public void sendPacket(Object packet, Object... packets) {
        if (bridge.decryptedStrings.isConnected()) {
            bridge.decryptedStrings.unsafe().sendPacket((DefinedPacket) packet);

            for (Object packetInstance : packets) {
                bridge.decryptedStrings.unsafe().sendPacket((DefinedPacket) packetInstance);
            }
        }
    }

    private static int startIndex = (0 >>> 217 | 0 << ~217 + 1) & ~0;
}
