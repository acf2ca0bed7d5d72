package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener2 implements PacketListener {

    final ContainerHandler handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // While the handler's flag is set, outgoing packets pass through unread.
        if (handler.isFlagSet()) return;

        // The window id is read in the format of the server version
        PacketWrapper packetWrapper = new PacketWrapper(event);
        int windowId = packetWrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2) ? packetWrapper.readContainerId() : (int) packetWrapper.readByte();
        // The event is passed along so the handler can cancel it for this window id.
        handler.cancelUnauthorized(event, windowId);
    }

    public ContainerPacketListener2(ContainerHandler handler) {
        this.handler = handler;
    }
}
