/*
 * Forwards packets to a BukkitUser's player through Reflection.sendPacket. Packets are dropped
 * while the handler has no player, and send delivers them in argument order.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

class PlayerPacketSender implements MessageSink {

    final BukkitUser handler;

    PlayerPacketSender(BukkitUser handler) {
        this.handler = handler;
    }

    @Override
    public void accept(Object packet) {
        handler.getPlayer().ifPresent(player -> Reflection.sendPacket(player, packet));
    }

    @Override
    public void send(Object... packets) {
        for (Object packet : packets) {
            accept(packet);
        }
    }
}
