/*
 * Forwards each outgoing packet's container id to the InventoryPacketHandler, skipping all work
 * while the handler reports itself inactive.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener implements ServerPacketHandler {

    final InventoryPacketHandler handler;

    public ContainerPacketListener(InventoryPacketHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // Returning early leaves the packet untouched and skips reading its container id.
        if (handler.isInactive()) return;
        int id = new PacketWrapper(event).readContainerId();
        handler.handleContainerPacket(event, id);
    }

}
