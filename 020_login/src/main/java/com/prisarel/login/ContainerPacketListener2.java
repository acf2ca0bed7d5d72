package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener2 implements PacketSendListener {
    final PacketInterceptor owner;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When the owner's flag is set, the packet is ignored before its container id is read.
        if (owner.checkFlag()) {
            return;
        }
        PacketWrapper wrapper = new PacketWrapper(event);
        int container = wrapper.readContainerId();
        owner.handleSend(event, container);
    }

    public ContainerPacketListener2(PacketInterceptor owner) {
        this.owner = owner;
    }
}
