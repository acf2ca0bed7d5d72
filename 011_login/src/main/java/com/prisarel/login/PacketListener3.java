package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketListener3 implements PacketListener2 {

    final InventoryPacketFilter module;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (module.isFlagActive()) {
            return;
        }

        PacketWrapper wrapper = new PacketWrapper(event);
        int windowId = wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2) ? wrapper.readContainerId() : wrapper.readByte();

        module.cancelUnauthorizedPackets(event, windowId);
    }
}
