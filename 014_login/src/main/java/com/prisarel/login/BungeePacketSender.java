package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class BungeePacketSender implements PacketSender2 {

    final BungeePlayer proxy;

    @Override
    public void sendPacket(Object packet, Object... args) {
        if (proxy.player.isConnected()) {
            proxy.player.unsafe().sendPacket((DefinedPacket) packet);
            for (Object arg : args) {
                proxy.player.unsafe().sendPacket((DefinedPacket) arg);
            }
        }
    }

    BungeePacketSender(BungeePlayer proxy) {
        this.proxy = proxy;
    }
}
