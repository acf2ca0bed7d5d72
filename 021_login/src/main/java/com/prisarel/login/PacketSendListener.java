/*
 * A hook for outgoing packet events whose default body ignores the event.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

public interface PacketSendListener {
    default void onPacketSend(final PacketSendEvent event) {
    }
}
