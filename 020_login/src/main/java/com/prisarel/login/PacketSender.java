package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender implements PacketSink {

    final BungeeConnection owner;

    @Override
    public void sendPacket(Object packet, Object... nested) {
        if (owner.connection.isConnected()) {
            owner.connection.unsafe().sendPacket((DefinedPacket) packet);
            for (int i = startIndex; i < nested.length; i++) {
                owner.connection.unsafe().sendPacket((DefinedPacket) nested[i]);
            }
        }
    }

    PacketSender(BungeeConnection owner) {
        this.owner = owner;
    }

    private static int startIndex = (Integer.reverse(0));

}
