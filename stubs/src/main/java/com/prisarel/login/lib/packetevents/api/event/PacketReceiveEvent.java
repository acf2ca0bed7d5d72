// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.event;

import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** A packet the client sent. */
public class PacketReceiveEvent extends ProtocolPacketEvent {
    public PacketReceiveEvent(PacketTypeCommon packetType, User user, Object player, PacketWrapper<?> packet) {
        super(packetType, user, player, packet);
    }
}
