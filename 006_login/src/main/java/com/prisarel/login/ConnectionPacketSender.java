/*
 * Sends one or more packets to a proxied player through BungeeCord's unsafe interface, in argument
 * order, and drops them all once the player is no longer connected.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class ConnectionPacketSender implements AuthSession4 {

    final BungeePlayer connection;
    /**
     * Bit-reversing zero gives 0, so the loop sends every extra packet.
     */
    private static int firstIndex = Integer.reverse(0);

    ConnectionPacketSender(BungeePlayer connection) {
        this.connection = connection;
    }

    @Override
    public void sendPacket(Object packet, Object... extraPackets) {
        if (this.connection.player.isConnected()) {
            this.connection.player.unsafe().sendPacket((DefinedPacket) packet);
            for (int index = firstIndex; index < extraPackets.length; index++) {
                Object extraPacket = extraPackets[index];
                this.connection.player.unsafe().sendPacket((DefinedPacket) extraPacket);
            }
        }
    }
}
