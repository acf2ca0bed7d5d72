/*
 * Hands each outgoing packet to its owning ItemsPacketListener along with the container id read
 * from it, unless the owner reports that items are being cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener implements PacketSendListener {

  final ItemsPacketListener owner;

  public ContainerPacketListener(ItemsPacketListener owner) {
    this.owner = owner;
  }

  @Override
  public void onPacketSend(PacketSendEvent event) {
    if (owner.shouldCancelItems()) {
      return;
    }

    PacketWrapper wrapper = new PacketWrapper(event);
    // From 1.21.2 on, the id is read with readContainerId; older servers send it as one byte.
    int containerId = wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)
        ? wrapper.readContainerId()
        : wrapper.readByte();

    owner.handlePacket(event, containerId);
  }
}
