/*
 * Callback for received packets; implementers override the empty default.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

public interface PacketReceiveListener {

    default void onPacketReceive(PacketReceiveEvent event) {
    }
}
