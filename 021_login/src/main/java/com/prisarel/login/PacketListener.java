/*
 * Callback for received packets whose default handler does nothing.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

public interface PacketListener {

    default void onPacketReceive(PacketReceiveEvent event) {
    }

}
