package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener implements PacketSendListener {

    final LoginPacketInjector guard;

    public ContainerPacketListener(LoginPacketInjector guard) {
        this.guard = guard;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When the guard's session flag is set, every packet passes and the container id is never
        // read.
        if (guard.isSessionFlagSet()) {
            return;
        }
        // The guard decides from this packet's container id.
        int containerId = new PacketWrapper(event).readContainerId();
        guard.cancelUnlessAuthenticated(event, containerId);
    }
}
