/*
 * Sends one or more packets to the factory's player as BungeeCord DefinedPackets, and sends none
 * when the player is disconnected.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender2 implements PacketSender3 {

    final PlayerFactory factory;
    private static int startIndex = 0 >>> 211 | 0 << -211;

    @Override
    public void sendPacket(Object packet, Object... packets) {
        if (factory.player.isConnected()) {
            factory.player.unsafe().sendPacket((DefinedPacket) packet);
            int length = packets.length;
            // startIndex is 0, so each extra packet follows the first. A non-DefinedPacket element
            // throws ClassCastException after earlier packets were already sent.
            for (int index = startIndex; index < length; index++) {
                Object element = packets[index];
                factory.player.unsafe().sendPacket((DefinedPacket) element);
            }
        }
    }

    PacketSender2(PlayerFactory factory1) {
        factory = factory1;
    }
}
