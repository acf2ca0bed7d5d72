package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender implements PacketSender2 {

    final PlayerFactory connection;

    PacketSender(PlayerFactory connection) {
        this.connection = connection;
    }

    @Override
    public void sendPacket(Object o, Object... args) {
        // Packets to a disconnected player are dropped; otherwise o goes first, then args in
        // order, each cast to DefinedPacket.
        if (connection.player.isConnected()) {
            connection.player.unsafe().sendPacket((DefinedPacket) o);
            for (Object arg : args) {
                connection.player.unsafe().sendPacket((DefinedPacket) arg);
            }
        }
    }
}
