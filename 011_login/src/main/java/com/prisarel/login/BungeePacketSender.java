/*
 * Writes Bungee protocol packets to the owner's connection through its unsafe() channel, sending
 * the first packet and then the rest in argument order.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class BungeePacketSender implements PacketSender {

    final BungeeBridge owner;

    @Override
    public void sendPacket(Object firstPacket, Object... packets) {
        // On a closed connection every packet is dropped without error.
        if (owner.connection.isConnected()) {
            // Arguments that are not DefinedPacket throw ClassCastException.
            DefinedPacket encrypt = (DefinedPacket) firstPacket;
            owner.connection.unsafe().sendPacket(encrypt);

            for (Object pkt : packets) {
                DefinedPacket save = (DefinedPacket) pkt;
                owner.connection.unsafe().sendPacket(save);
            }
        }
    }

    BungeePacketSender(BungeeBridge owner) {
        this.owner = owner;
    }
}
