/*
 * Sends packets to the owning registry's BungeeCord player, first the required packet and then the
 * varargs in order, while the player is connected.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender2 implements PacketSender3 {
    final SessionRegistry owner;

    @Override
    public void sendPacket(Object packet, Object... packets) {
        if (owner.player.isConnected()) {
            // Each argument is cast to DefinedPacket, so any other type fails with
            // ClassCastException.
            owner.player.unsafe().sendPacket((DefinedPacket) packet);

            for (Object p : packets) {
                owner.player.unsafe().sendPacket((DefinedPacket) p);
            }
        }
    }

    PacketSender2(SessionRegistry owner) {
        this.owner = owner;
    }
}
