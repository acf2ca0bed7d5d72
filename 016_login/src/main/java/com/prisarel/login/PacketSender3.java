/*
 * Sends a packet and any extra packets to a proxy player's connection in order, doing nothing when
 * the player is not connected.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender3 implements PacketSender4 {

  final BungeePlayer player;

  PacketSender3(BungeePlayer player) {
    this.player = player;
  }

  @Override
  public void sendPacket(Object packet, Object... extras) {
    // Checked once, before the first packet is sent.
    if (player.player.isConnected()) {
      player.player.unsafe().sendPacket((DefinedPacket) packet);
      // Every extra must be a DefinedPacket, or the cast fails.
      for (Object extra : extras) player.player.unsafe().sendPacket((DefinedPacket) extra);
    }
  }
}
