/*
 * Sends one or more DefinedPacket objects to a BungeeCord player through unsafe(), in argument
 * order, but only while the player is connected. Each argument is cast to DefinedPacket, so a
 * packet of any other type fails with ClassCastException.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import net.md_5.bungee.protocol.DefinedPacket;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class PacketSender implements PacketSender3 {
    final BungeePlayer bungeePlayer;

    @Override
    @SuppressWarnings("ConstantConditions")
    public void sendPacket(Object packet, Object... more) {
        if (bungeePlayer.player.isConnected()) {
            bungeePlayer.player.unsafe().sendPacket((DefinedPacket) packet);
            for (Object _packet : more) {
                bungeePlayer.player.unsafe().sendPacket((DefinedPacket) _packet);
            }
        }
    }
}
