/*
 * Sends BungeeCord protocol packets over the connection held by an AccountCache, and drops them
 * when it is not connected. Every argument must be a DefinedPacket, or the cast throws
 * ClassCastException.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketBroadcaster implements PacketSender {

    /**
     * This evaluates to 0, so every extra packet is sent.
     */
    private static final int startIndex = ((0 >>> 239 | 0 << -239) & ~0);
    final AccountCache session;

    PacketBroadcaster(AccountCache session) {
        this.session = session;
    }

    @Override
    public void sendPacket(Object packet, Object... multiplePackets) {
        if (session.connection.isConnected()) {

            // 1. Send main packet
            session.connection.unsafe().sendPacket((DefinedPacket) packet);

            // 2. Send additional packets (if any)
            for (int i = startIndex; i < multiplePackets.length; ++i) {
                session.connection.unsafe().sendPacket((DefinedPacket) multiplePackets[i]);
            }
        }
    }
}
