/*
 * Lets implementers react to outgoing packets; the default ignores them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

public interface PacketListener2 {

  default void onPacketSend(PacketSendEvent event) {}
}
