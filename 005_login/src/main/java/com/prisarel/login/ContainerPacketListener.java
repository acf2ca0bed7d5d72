/*
 * Whenever the held interceptor reports no flag set, each outgoing packet's container id is read
 * through a PacketWrapper and passed, together with the send event, to the interceptor's
 * access$100 method.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ContainerPacketListener implements PacketListener2 {

    final WindowItemsInterceptor loginHandler;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!loginHandler.hasFlag()) {
            PacketWrapper packetWrapper = new PacketWrapper(event);
            int windowId = packetWrapper.readContainerId();
            WindowItemsInterceptor.access$100(loginHandler, event, windowId);
        }
    }
}
