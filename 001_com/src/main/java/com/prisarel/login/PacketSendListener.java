/*
 * Handles outgoing packets by reading a window id from each one and passing it, with the event, to
 * WindowItemsFilter, except while the handler's flag is enabled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class PacketSendListener implements PacketListener2 {

    final WindowItemsFilter handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // While the flag is enabled, packets pass through without being read.
        if (handler.isFlagEnabled()) {
            return;
        }
        PacketWrapper wrapper = new PacketWrapper(event);
        int windowId;
        // From 1.21.2 the id is read as a container id; on older servers it is read as a single
        // byte.
        if (wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)) {
            windowId = wrapper.readContainerId();
        } else {
            windowId = wrapper.readByte();
        }
        handler.filterPacket(event, windowId);
    }

    public PacketSendListener(WindowItemsFilter handler) {
        this.handler = handler;
    }

}
