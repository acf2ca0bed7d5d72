/*
 * Callback for incoming packet events; by default every event is ignored.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

public interface PacketReceiveListener {

    default void onPacketReceive(PacketReceiveEvent event) {
    }
}
