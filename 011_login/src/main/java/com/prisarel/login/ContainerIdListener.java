/*
 * Watches outgoing packets and, unless the filter's flag is active, reads each packet's container
 * id and passes it to the shared InventoryPacketFilter, which decides whether to cancel the event.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerIdListener implements PacketListener2 {

    /**
     * Shared filter that owns both the flag and the cancel decision.
     */
    final InventoryPacketFilter handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (this.handler.isFlagActive()) {
            return;
        }
        int resolved = new PacketWrapper(event).readContainerId();
        this.handler.cancelUnauthorizedPackets(event, resolved);
    }

    public ContainerIdListener(InventoryPacketFilter inventoryPacketFilter) {
        this.handler = inventoryPacketFilter;
    }
}
