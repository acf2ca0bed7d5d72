package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

/**
 * The default no-op lets implementers skip packet handling without writing an empty override.
 */
public interface PacketReceiveListener {

    default void onPacketReceive(PacketReceiveEvent event) {
        // Override this method to handle incoming packets.
    }

}
