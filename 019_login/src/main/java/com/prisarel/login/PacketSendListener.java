/*
 * Forwards each outgoing packet event to an AuthHandler, together with the container id read from
 * the packet, unless the handler reports itself disabled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class PacketSendListener implements PacketSendHandler {

    final AuthHandler handler;

    public PacketSendListener(AuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (handler.isDisabled()) {
            return;
        }

        PacketWrapper wrapper = new PacketWrapper(event);
        // From 1.21.2 onward the id is read with readContainerId, on older servers as one byte; it
        // is the first value read from the freshly built wrapper.
        int containerId = wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2) ? wrapper.readContainerId() : wrapper.readByte();
        handler.handleContainerPacket(event, containerId);
    }

}
