package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketSendListener2 implements PacketSendListener {

    final InventoryPacketHider handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (handler.isFlagSet()) {
            return;
        }

        PacketWrapper wrapper = new PacketWrapper(event);

        int containerId;
        if (wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)) {
            containerId = wrapper.readContainerId();
        } else {
            containerId = wrapper.readByte(); // containerId
        }

        handler.filterPacket(event, containerId);
    }
}
