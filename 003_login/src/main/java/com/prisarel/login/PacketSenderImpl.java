package com.prisarel.login;

import net.md_5.bungee.protocol.DefinedPacket;

class PacketSenderImpl implements PacketSender {
  final PlayerFactory owner;

  @Override
  public void sendPacket(Object object, Object... objs) {
    if (this.owner.loginMode.isConnected()) {
      this.owner.loginMode.unsafe().sendPacket((DefinedPacket) object);
      Object[] extraPackets = objs;
      int count = extraPackets.length;
      int index = 0;
      while (index < count) {
        Object extra = extraPackets[index];
        this.owner.loginMode.unsafe().sendPacket((DefinedPacket) extra);
        ++index;
      }
    }
  }

  PacketSenderImpl(PlayerFactory owner) {
    this.owner = owner;
  }
}
