/*
 * Watches outgoing packets while the handler's flag is unset, reads the container id from each
 * one, and lets the handler decide whether to cancel that send for that window.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ContainerPacketListener implements PacketEventListener {

    final ContainerHandler handler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (handler.isFlagSet())
            return;

        PacketWrapper wrapper = new PacketWrapper(event);
        int windowId = wrapper.readContainerId();
        handler.cancelUnauthorized(event, windowId);
    }
}
