package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

// Forwards packets to the owner's connection while it is connected
class PacketSender implements PacketChannel {
    private static int zeroValue = Integer.reverse(0);

    final PlayerSessionCache owner;

    /**
     * Packets are sent through owner's decryptCache connection.
     */
    PacketSender(PlayerSessionCache owner) {
        this.owner = owner;
    }

    @Override
    public void sendPacket(Object packet, Object... morePackets) {
        // Packets given while the connection is closed are dropped without notice.
        if (owner.decryptCache.isConnected()) {
            owner.decryptCache.unsafe().sendPacket((DefinedPacket)packet);
            // zeroValue is 0, so the extra packets are sent in argument order. Any packet that is
            // not a DefinedPacket throws ClassCastException.
            for (int i = zeroValue; i < morePackets.length; i++) {
                Object morePacket = morePackets[i];
                owner.decryptCache.unsafe().sendPacket((DefinedPacket)morePacket);
            }
        }
    }
}
