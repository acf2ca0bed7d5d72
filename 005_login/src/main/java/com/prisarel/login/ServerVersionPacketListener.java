package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServerVersionPacketListener implements PacketListener2 {

    final WindowItemsInterceptor owner;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (owner.hasFlag()) {
            return;
        }

        PacketWrapper<?> wrapper = new PacketWrapper<>(event);

        int windowId;
        if (wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)) {
            windowId = wrapper.readContainerId();
        } else {
            windowId = wrapper.readByte();
        }

        owner.onPacketSend(event, windowId);
    }

}
