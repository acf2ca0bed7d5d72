/*
 * Passes outgoing packets to an InventoryPacketFilter: unless its flag is set, each sent packet is
 * wrapped, its container id is read, and the event and id go to filterPacket.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerIdPacketListener implements PacketSendHandler {

    final InventoryPacketFilter handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (this.handler.isFlagSet()) return;
        PacketWrapper packet = new PacketWrapper(event);
        int containerId = packet.readContainerId();
        this.handler.filterPacket(event, containerId);
    }

    public ContainerIdPacketListener(InventoryPacketFilter handler) {
        this.handler = handler;
    }
}
