/*
 * Passes each outgoing packet and its container id to an InventoryPacketHider for filtering,
 * unless the hider's flag is set.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class PacketListener implements PacketSendListener {

    final InventoryPacketHider hider;

    public PacketListener(InventoryPacketHider hider) {
        this.hider = hider;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // While the flag is set, packets pass through unread and unfiltered.
        if (hider.isFlagSet()) {
            return;
        }
        int windowId = new PacketWrapper(event).readContainerId();
        hider.filterPacket(event, windowId);
    }

}
