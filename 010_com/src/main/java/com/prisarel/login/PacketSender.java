/*
 * Writes messages as raw protocol packets to the player that the proxy wrapper finds.
 */
package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender implements MessageSink {

  final BungeePlayer proxy;

  PacketSender(BungeePlayer proxy) {
    this.proxy = proxy;
  }

  @Override
  public void accept(Object object) {
    // Nothing is sent when no player is found, and each message must be a DefinedPacket or the
    // cast throws.
    proxy.findPlayer()
        .ifPresent(p -> p.unsafe().sendPacket((DefinedPacket) object));
  }

  @Override
  public void send(Object... messages) {
    for (Object m : messages)
      accept(m);
  }

}
