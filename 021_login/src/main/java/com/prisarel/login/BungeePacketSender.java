/*
 * Sends protocol packets to one proxied player: the first argument, then each extra one in order.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class BungeePacketSender implements PacketSender {

    final ProxiedPlayerAdapter channel;

    BungeePacketSender(ProxiedPlayerAdapter channel) {
        this.channel = channel;
    }

    @Override
    public void sendPacket(Object obj, Object... objs) {
        // When the player is disconnected, nothing is sent and no error is raised.
        if (channel.player.isConnected()) {
            channel.player.unsafe().sendPacket((DefinedPacket) obj);
            for (Object o : objs) {
                channel.player.unsafe().sendPacket((DefinedPacket) o);
            }
        }

    }
}
