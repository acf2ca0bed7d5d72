/*
 * Callback for outgoing packet events; by default it ignores them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

public interface PacketSendListener {

    default void onPacketSend(PacketSendEvent event) {
    }
}
