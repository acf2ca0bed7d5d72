/*
 * Sends one or more Bungee protocol packets to the player held by a PlayerLookup, but only while
 * that player is still connected.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class BungeePacketSender implements PacketSender {

  final PlayerLookup owner;

  BungeePacketSender(final PlayerLookup owner) {
    this.owner = owner;
  }

  @Override
  public void sendPacket(final Object object, final Object... etc) {
    if (owner.player.isConnected()) {
      owner.player.unsafe().sendPacket((DefinedPacket) object);
      for (Object pkt : etc) {
        owner.player.unsafe().sendPacket((DefinedPacket) pkt);
      }
    }
  }
}
