/*
 * Reads the container id from each outgoing packet and passes it, with the event, to the shared
 * PacketFilter, which decides whether to cancel it for an unauthenticated player.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerIdListener implements PacketSendListener {

    final PacketFilter handler;

    public ContainerIdListener(PacketFilter handler) {
        this.handler = handler;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (handler.isEnabled()) return;
        // The wrapper must be built from this event before reading, because the version check
        // below needs it to choose how the id is decoded.
        PacketWrapper wrapper = new PacketWrapper(event);
        // Since 1.21.2 the container id has its own encoding; older versions send a single byte
        int containerId = wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)
                ? wrapper.readContainerId()
                : wrapper.readByte();
        handler.cancelUnauthenticated(event, containerId);
    }
}
