package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ContainerPacketListener implements PacketSendListener {

    final PacketInterceptor manager;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When checkFlag() holds, the packet passes through without reaching handleSend.
        if (manager.checkFlag()) return;
        PacketWrapper wrapper = new PacketWrapper(event);
        // From 1.21.2 on the window id is read with readContainerId; older servers send it as one
        // byte.
        int windowId = wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2) ? wrapper.readContainerId() : wrapper.readByte();
        manager.handleSend(event, windowId);
    }

}
