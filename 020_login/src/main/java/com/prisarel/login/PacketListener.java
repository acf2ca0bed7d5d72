package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

public interface PacketListener {

    default void onPacketReceive(final PacketReceiveEvent event) {
    }

}
